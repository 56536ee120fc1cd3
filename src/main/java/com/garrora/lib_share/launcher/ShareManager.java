/*
 * Opens the share screen for a content provider. launchWithImage first clears any earlier sticky
 * ShareResultEvent, then posts the provider as a new sticky ShareResultEvent on the default
 * EventBus. It then routes to "/share/ShareActivity" with the image URL as the "image_url" extra
 * and a half-bottom slide transition. The sticky post comes before navigation so the event is
 * already waiting when ShareActivity registers and picks it up.
 */
package com.garrora.lib_share.launcher;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.eventbus.events.ShareResultEvent;
import com.garrora.lib_share.R;
import com.garrora.lib_share.model.BaseShareProvider;

import org.greenrobot.eventbus.EventBus;

public class ShareManager {

    public static ShareManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class creates the single instance the first time getInstance runs, and class
     * initialization makes that happen only once.
     */
    private static class SingletonHolder {
        private static ShareManager instance = new ShareManager();
    }

    private ShareManager() {
    }

    public void launch(Activity activity, BaseShareProvider shareModel) {
        // An empty URL makes ShareActivity skip the remote image check before sharing.
        launchWithImage(activity, shareModel, "");
    }

    public void launchWithImage(Activity activity, BaseShareProvider shareModel, String imageUrl) {
        EventBus.getDefault().removeStickyEvent(ShareResultEvent.class);
        EventBus.getDefault().postSticky(new ShareResultEvent(shareModel));
        ARouter.getInstance()
                .build("/share/ShareActivity")
                .withString("image_url", imageUrl)
                .withTransition(R.anim.activity_half_bottom_in, R.anim.activity_half_bottom_out)
                .navigation(activity);
    }
}
