/*
 * Share sheet that slides up from the bottom and sends content to WeChat, Moments, QQ or Qzone.
 * The content is either a web page (title, description, link and app icon) or, when is_pic is set,
 * the bitmap and text held by ShareRouter. A tap records the channel in sendChannel and hands off
 * to the other app; when the user comes back, onRestart treats a recorded channel as a success,
 * reports it and finishes. Closing through back or the close views slides the sheet down first,
 * and in picture mode it tells ShareRouter that the share did not happen.
 */
package com.garrora.lib_share.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.arouter.ShareRouter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.lib_share.QqShareHelper;
import com.garrora.lib_share.R;
import com.garrora.lib_share.ShareCheckUtils;
import com.garrora.lib_share.ShareHelper;
import com.garrora.lib_share.notify.ShareEvent;
import com.garrora.lib_share.notify.ShareEventBus;
import com.garrora.utils.AppUtils;
import com.garrora.utils.MainThreadExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

@Route(path = "/share/ShareWebActivity")
public class ShareWebActivity extends BaseActivity<ImageCheckHelper> implements Observer {

    @Autowired(name = "web_url")
    String webUrl;
    @Autowired(name = "web_title")
    String webTitle;
    @Autowired(name = "web_desc")
    String webDesc;
    /**
     * Selects picture mode: the content comes from ShareRouter.getShareContent() instead of the
     * web fields, and results go back through ShareRouter.
     */
    @Autowired(name="is_pic")
    boolean isPic;

    /**
     * Cached copy of the app icon, sent as the thumbnail for QQ and Qzone web shares.
     */
    private String iconPath;


    private View bottomLayout;

    /**
     * Slide distance for the sheet: the sum of share_bottom_height and share_bottom_cancel_height,
     * used for both the enter and exit animations.
     */
    private float bottomHeight;

    @Override
    public int getLayoutId() {
        return R.layout.share_activity_share_web;
    }


    /**
     * Null until a share is started; onRestart uses this to tell a return from a share apart from
     * any other restart.
     */
    private String sendChannel;

    /**
     * Reports a finished share. Picture mode passes success and the channel to ShareRouter, and
     * web mode sends a weekReportSendOut event with send_state 0. It then passes the success text
     * to stopWith and finishes. Errors are only logged, so the screen stays open if one occurs
     * before finish.
     */
    private void initTitleViews() {
        try {
            if (isPic) {
                ShareRouter.notifyShareResult(true, sendChannel);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("send_channel", this.sendChannel);
                jsonObject.put("send_state", 0);
                sendEventDebug("weekReportSendOut", jsonObject);
            }
            stopWith(getString(R.string.share_success));
            finish();
        } catch (Exception e) {
            Log.e("Exception", "Exception:" + e.getMessage());
        }
    }

    /**
     * Same reflective theme check as ShareActivity: it returns false whenever the internal
     * styleable or isTranslucentOrFloating can't be reached.
     */
    public boolean isTranslucent(Activity activity) {
        boolean isTranslucent = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] styleableRes = (int[]) windowField.get(null);
            final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            Method isTranslucentMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentMethod.setAccessible(true);
            isTranslucent = (boolean) isTranslucentMethod.invoke(null, ta);
            isTranslucentMethod.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QQ_SHARE || requestCode == com.tencent.connect.common.Constants.REQUEST_QZONE_SHARE) {
            QqShareHelper.create(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Picture mode reports failure with an empty channel before the sheet slides down by
        // bottomHeight over 200 ms. finish runs only when the animation ends, and -1 is passed for
        // both transition animations.
        if (isPic) {
            ShareRouter.notifyShareResult(false, "");
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, bottomHeight);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                overridePendingTransition(-1, -1);
            }
        });
        animator.start();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The orientation is cleared before super.onCreate runs, only on API 26 and up with a
        // translucent or floating theme.
        if (Build.VERSION.SDK_INT >= 26 && isTranslucent(this)) {
            clearFixedOrientation(this);
        }
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareEventBus.getInstance().unregisterObserver(this);
        ShareRouter.clearShareListener();
    }


    @Override
    protected void onNoDoubleClick(View v) {
        final int id = v.getId();
        Context context = AppUtils.getAppContext();
        ShareRouter.ShareContent shareContent = null;
        // In picture mode with no content, the failure text goes to startWith and only the close
        // ids go on to the branches below. The share ids return early, so shareContent is never
        // read while it is null.
        if (isPic) {
            shareContent = ShareRouter.getShareContent();
            if (shareContent == null) {
                startWith("分享失败，请取消重试");
                // 没有分享内容时只允许关闭
                if (id != R.id.rlContent && id != R.id.viewClose && id != R.id.ivShareBottomClose) {
                    return;
                }
            }
        }
        // Each channel checks its app first and returns with a not-installed message if it is
        // missing, leaving sendChannel as it was. WeChat and Moments differ only in the timeline
        // flag passed to the helper.
        if (id == R.id.tvShareWX) {
            if (!ShareHelper.getInstance(context).isWxInstalled()) {
                startWith(getString(R.string.share_not_wx));
                return;
            }
            if (isPic) {
                ShareHelper.getInstance(context).shareImage(shareContent.bitmap, false);
            } else {
                ShareHelper.getInstance(context).shareWebpage(webUrl, webTitle, webDesc, false);
            }
            // Setting sendChannel is what makes the next onRestart finish the screen as a success.
            sendChannel = "wechat";
        } else if (id == R.id.tvShareTimeline) {
            if (!ShareHelper.getInstance(context).isWxInstalled()) {
                startWith(getString(R.string.share_not_wx));
                return;
            }
            if (isPic) {
                ShareHelper.getInstance(context).shareImage(shareContent.bitmap, true);
            } else {
                ShareHelper.getInstance(context).shareWebpage(webUrl, webTitle, webDesc, true);
            }
            sendChannel = "moments";
        } else if (id == R.id.tvShareQQ) {
            if (!QqShareHelper.create(this).isQQInstalled(this)) {
                startWith(getString(R.string.share_not_qq));
                return;
            }
            if (isPic) {
                QqShareHelper.create(this).shareImageToFriend(this, shareContent.text, getResources().getString(R.string.app_name));
            } else {
                QqShareHelper.create(context).shareToFriend(this, webTitle, webDesc, webUrl, iconPath);
            }
            sendChannel = "qq";
        } else if (id == R.id.tvShareQzone) {
            if (!QqShareHelper.create(this).isQQInstalled(this)) {
                startWith(getString(R.string.share_not_qq));
                return;
            }
            if (isPic) {
                QqShareHelper.create(this).shareImageToQzone(this, shareContent.text, getResources().getString(R.string.app_name));
            } else {
                QqShareHelper.create(context).shareToQzone(this, webTitle, webDesc, webUrl, iconPath);
            }
            sendChannel = "qq_zone";
        } else if (id == R.id.rlContent || id == R.id.viewClose || id == R.id.ivShareBottomClose) {
            onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back after a share was started counts as success, and initTitleViews is queued
        // through MainThreadExecutor to report it.
        if (!TextUtils.isEmpty(sendChannel)) {
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    initTitleViews();
                }
            });
        }

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Orientation requests are ignored for translucent windows on API 26 and up.
        if (Build.VERSION.SDK_INT >= 26 && isTranslucent(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof ShareEvent.ShareResult) {
            ShareEvent.ShareResult message = (ShareEvent.ShareResult) arg;
        }
    }

    @Override
    public ImageCheckHelper createPresenter() {
        return new ImageCheckHelper();
    }


    @Override
    public void initData(Bundle savedInstanceState) {

        ShareEventBus.getInstance().registerObserver(this);

        findViewById(R.id.tvShareWX).setOnClickListener(this);
        findViewById(R.id.tvShareTimeline).setOnClickListener(this);
        findViewById(R.id.tvShareQQ).setOnClickListener(this);
        findViewById(R.id.tvShareQzone).setOnClickListener(this);

        findViewById(R.id.ivShareBottomClose).setOnClickListener(this);

        bottomHeight = getResources().getDimension(R.dimen.share_bottom_height) + getResources().getDimension(R.dimen.share_bottom_cancel_height);

        bottomLayout = findViewById(R.id.layoutBottom);
        // Setting a click listener makes the panel clickable, so taps on it are consumed here and
        // don't reach the views behind it.
        bottomLayout.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.rlContent);

        // Enter animation: the sheet starts bottomHeight below its resting place and slides up
        // over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomHeight, 0);
        animator.setDuration(200);
        animator.start();

        // Saves the app icon drawable to a file once at startup, for the QQ web share thumbnail.
        iconPath = ShareCheckUtils.saveResourceIcon(AppUtils.getAppContext(), R.drawable.share_app_icon);
        findViewById(R.id.viewClose).setOnClickListener(this);
    }

    /**
     * Uses reflection to set the private mActivityInfo orientation to -1 (unspecified); it returns
     * false, with no change, if that fails.
     */
    public boolean clearFixedOrientation(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(activity);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
