/*
 * Builds and shows the debug tool's list dialog. Each showDialog call fills an insertion-ordered
 * map from label to action and appends any extra items. It then builds an AlertDialog whose item
 * positions follow that order, and a tap runs the action at the same position. The context is held
 * weakly, so no dialog appears once it is gone. Actions open screens, clear caches, toggle a test
 * banner, open result pages, reset competition data off the main thread and cycle the competition
 * timeout.
 */
package com.garrora.module_debugtool.menu;

import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.arouter.WebRouter;
import com.garrora.eventbus.events.BannerEvent;
import com.garrora.lib_common.app.EnvConfig;
import com.garrora.lib_common.entity.LaunchEntity;
import com.garrora.lib_common.utils.ToastUtils;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.utils.AppUtils;
import com.garrora.utils.UserDataStore;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

public class DebugMenu implements MenuProvider {

    /**
     * The dialog labels and the action lookup both iterate this map, so the Nth row runs the Nth
     * action. Each showDialog re-puts the same keys, which overwrites the entries instead of
     * duplicating them.
     */
    private final LinkedHashMap<String, MenuAction> menuItems = new LinkedHashMap<>();

    private final LinkedHashMap<String, MenuAction> extraItems = new LinkedHashMap<>();

    private WeakReference<Context> contextRef;

    private AlertDialog dialog;

    /**
     * Kept on the instance so the banner toggle alternates across separate dialog openings. It
     * starts at 0, so the first tap shows the banner.
     */
    int bannerToggleCount = 0;

    public DebugMenu(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void showDialog() {
        menuItems.put("切换环境", () -> ARouter.getInstance().build("/debugtool/toggleEnvActivity").navigation());

        menuItems.put("查看日志", () -> ARouter.getInstance().build("/debugtool/watchLogActivity").navigation());

        menuItems.put("清空登录无关的缓存", () -> UserDataStore.getInstance().clearUnLoginData());

        menuItems.put("显示/隐藏banner", () -> {
            LaunchEntity entity = new LaunchEntity();
            ArrayList<LaunchEntity.AdsBean> ads = new ArrayList<>();
            LaunchEntity.AdsBean adsBean = new LaunchEntity.AdsBean();
            adsBean.setLink("https://app.example/activePage/15day/index.html");
            adsBean.setModuleId(1);
            adsBean.setId(1);
            adsBean.setPic("https://cdn.example/resource/upload/images/2020/04/07/2f36f12d0a080620b68bfe7c25cfc2c.png");
            ads.add(adsBean);
            entity.setAds(ads);

            // alternate between showing the test banner and hiding it
            if (bannerToggleCount % 2 == 0) {
                EventBus.getDefault().post(new BannerEvent(entity));
            } else {
                EventBus.getDefault().post(new BannerEvent(null));
            }

            bannerToggleCount++;
        });

        menuItems.put("春季pk结果页", () -> {
            WebRouter.openWebPage(null, "竞赛", AppUtils.buildUrl(WebRouter.competitionResultUrl + "?canShare=true"), null, 279, true, false);
        });

        menuItems.put("普通pk结果页", () -> {
            WebRouter.openWebPage(null, "竞赛", AppUtils.buildUrl(WebRouter.normalCompetitionResultUrl), null, 279, true, false);
        });

        menuItems.put("清空春季pk信息", () -> {
            // The reset request reads the user's id, so it is refused when no user is logged in.
            if (UserUtils.getUserInfo() == null) {
                ToastUtils.showFailureToast("请先登录");
                return;
            }

            // The HTTP call runs on the io scheduler and the status is delivered on the main
            // thread, where the toast is shown.
            Observable.create(new ResetUserSource(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ClearResultObserver(this));
        });

        menuItems.put("修改pk时间为15/60/180秒", () -> {
            // Cycles 180000 → 15000 → 60000 → 180000 ms. Any other starting value goes to 180000.
            if (EnvConfig.timeoutMillis == 180000) {
                EnvConfig.timeoutMillis = 15000;
            } else if (EnvConfig.timeoutMillis == 15000) {
                EnvConfig.timeoutMillis = 60000;
            } else {
                EnvConfig.timeoutMillis = 180000;
            }
            ToastUtils.showSuccessToast("修改pk时间为：" + EnvConfig.timeoutMillis / 1000 + "秒");
        });


        if (extraItems.size() > 0) {
            menuItems.putAll(extraItems);
        }
        if (contextRef.get() != null) {
            dialog = new AlertDialog.Builder(contextRef.get())
                    .setItems(menuItems.keySet().toArray(new String[]{}), (di, position) -> {
                        // The values are copied to an array on each tap so they can be indexed by
                        // position. This matches the labels because keys and values share one
                        // iteration order.
                        MenuAction action = menuItems.values().toArray(new MenuAction[]{})[position];
                        action.execute();
                        SensorsDataAutoTrackHelper.trackDialog(di, position);
                    })
                    .setOnCancelListener(di -> {
                        // Cancelling only drops the reference, because the next showDialog builds
                        // a new dialog anyway.
                        dialog = null;
                    })
                    .create();
            dialog.show();
        }
    }
}
