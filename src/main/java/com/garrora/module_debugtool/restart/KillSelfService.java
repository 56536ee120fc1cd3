/*
 * Relaunches an app after a delay: the start intent gives the delay (1 ms if absent) and a package
 * name, and a main-thread task later starts that package's launch activity and stops this service.
 */
package com.garrora.module_debugtool.restart;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garrora.utils.MainThreadExecutor;

public class KillSelfService extends Service {

    private String packageName;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // 读取延迟时间和包名
        long delayed = intent.getLongExtra("Delayed", 1);
        // Kept in a field that the delayed task reads when it runs, so a second start command
        // before the first task fires changes which package that task launches.
        packageName = intent.getStringExtra("PackageName");
        MainThreadExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 获取启动意图
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                // 开启意图
                startActivity(intent);
                // 停止服务
                stopSelf();
            }
        }, delayed);
        return super.onStartCommand(intent, flags, startId);
    }
}
