/*
 * Puts the package name and the delay into the intent as extras and starts KillSelfService. It
 * then queues the killing of the current process on the main thread through MainThreadExecutor.
 */
package com.garrora.module_debugtool.restart;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.garrora.utils.MainThreadExecutor;

/**
 * 重启应用：KillSelfService 在 delayed 毫秒后拉起本应用的启动页，当前进程随后结束
 */
public class Restarter {

    public static void restartApp(Context context, long delayed) {
        Intent intent = new Intent(context, KillSelfService.class);
        intent.putExtra("PackageName", context.getPackageName());
        intent.putExtra("Delayed", delayed);
        context.startService(intent);
        // 调用方之后的代码先跑完，再结束进程
        MainThreadExecutor.getInstance().post(() -> Process.killProcess(Process.myPid()));
    }
}
