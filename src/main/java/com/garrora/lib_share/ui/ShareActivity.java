/*
 * Bottom-sheet share screen that turns a provider's content view into an image and sends it to
 * WeChat, WeChat Moments, QQ or Qzone. The provider arrives as a sticky ShareResultEvent,
 * delivered when initData registers with EventBus, and onShareEvent then lets it build its layout.
 * A share tap first makes sure a bitmap and a cached file exist (generateThen), then clears the
 * optional remote image check (downloadThen), then calls the channel helper. The result comes back
 * through ShareEventBus into update, which finishes on success and reports the channel and state
 * to analytics.
 */
package com.garrora.lib_share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.eventbus.events.ShareResultEvent;
import com.garrora.lib_common.dialog.DialogHelper;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.lib_share.QqShareHelper;
import com.garrora.lib_share.R;
import com.garrora.lib_share.ShareHelper;
import com.garrora.lib_share.model.BaseShareProvider;
import com.garrora.lib_share.notify.ShareEvent;
import com.garrora.lib_share.notify.ShareEventBus;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.LogUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Route(path = "/share/ShareActivity")
public class ShareActivity extends BaseActivity<ImageCheckHelper> implements Observer {

    private View backButton, closeButton;
    private RelativeLayout contentLayout;
    private View bottomLayout;

    /**
     * These cache the outcome of the image check for this activity, so a later tap either proceeds
     * at once or shows the failure dialog without checking again.
     */
    private boolean imageDownloaded;
    private boolean imageDownloadFailed;
    private ShareHelper wechatHelper;
    /**
     * Channel of the last share that was started; update reports it along with the result, and it
     * keeps this default until a share starts.
     */
    private String sendChannel = "WeChatContacts";
    private Bitmap image;

    private BaseShareProvider shareModel;

    @Override
    public int getLayoutId() {
        return R.layout.share_activity;
    }

    /**
     * Runs on an io thread from generateThen. captureImage renders the provider's view and saves
     * it, and then the bitmap and cached path are copied here for the share helpers.
     */
    private void initTitleViews() {

        if (shareModel != null) {
            shareModel.captureImage();
            image = shareModel.getImage();
            imagePath = shareModel.getImagePath();
        }
    }

    /**
     * Renders the share image off the main thread, then runs action on the main thread. The action
     * runs on both completion and error, so an empty imagePath after capture still goes on to the
     * share step.
     */
    private void generateThen(Runnable action) {
        stop2();
        io.reactivex.Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                long startTime = System.currentTimeMillis();
                initTitleViews();
                LogUtils.logInfo("test", "share =============" + (System.currentTimeMillis() - startTime));
                // An empty path counts as a failed render; the exception text reaches only
                // onError, which ignores it.
                if (!TextUtils.isEmpty(imagePath)) {
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("图片生成失败"));
                }
            }

        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {
                action.run();
            }

            @Override
            public void onComplete() {
                action.run();
            }
        });
    }

    /**
     * Gate before sharing. With no image URL, or one that already passed, action runs at once. A
     * URL that failed before only shows the failure dialog. Otherwise presenter.checkImage runs
     * asynchronously, and action follows only from onSuccess. For example, launch() sends an empty
     * URL, so every tap takes the first branch.
     */
    private void downloadThen(Runnable action) {
        final String imageUrl = this.imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            start2();
            action.run();
            return;
        }
        if (imageDownloaded) {
            start2();
            action.run();
            return;
        }
        if (imageDownloadFailed) {
            start2();
            showFailureDialog();
        } else {
            presenter.checkImage(imageUrl, new ImageCheckHelper.ImageCheckCallback() {
                @Override
                public void onViolation() {
                    // Once this is marked as failed, every later tap ends in the dialog and never
                    // reaches the share helper.
                    imageDownloadFailed = true;
                    showFailureDialog();
                }

                @Override
                public void onSuccess() {
                    ShareActivity.this.imageDownloaded = true;
                    action.run();
                }
            });
        }
    }

    /**
     * Back presses and outside taps cannot dismiss this dialog, and both listener callbacks do
     * nothing, so the share screen stays open afterwards.
     */
    private void showFailureDialog() {
        Dialog dialog = DialogHelper.createConfirmDialog(appContext,
                "warning",
                getString(R.string.share_img_fail),
                "",
                "",
                getString(R.string.share_know),
                true,
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Each branch first checks that the target app is installed; if it isn't, the branch passes
     * the not-installed text to startWith and leaves sendChannel unchanged. WeChat contacts gets
     * the bitmap itself, while Moments, QQ and Qzone get the cached file path, and the QQ channels
     * also pass the app name.
     */
    private void shareToChannel(int id) {

        if (id == R.id.tvShareWX) {
            if (!wechatHelper.isWxInstalled()) {
                startWith(getString(R.string.share_not_wx));
                return;
            }
            wechatHelper.shareImage(image, false);
            sendChannel = "WeChatContacts";
        } else if (id == R.id.tvShareTimeline) {
            if (!wechatHelper.isWxInstalled()) {
                startWith(getString(R.string.share_not_wx));
                return;
            }
            wechatHelper.shareImageFromPath(imagePath);
            sendChannel = "WeChatMoments";
        } else if (id == R.id.tvShareQQ) {
            if (!QqShareHelper.create(this).isQQInstalled(this)) {
                startWith(getString(R.string.share_not_qq));
                return;
            }
            QqShareHelper.create(this).shareImageToFriend(this, imagePath, getResources().getString(R.string.app_name));
            sendChannel = "Qcontacts";
        } else if (id == R.id.tvShareQzone) {
            if (!QqShareHelper.create(this).isQQInstalled(this)) {
                startWith(getString(R.string.share_not_qq));
                return;
            }
            QqShareHelper.create(this).shareImageToQzone(this, imagePath, getResources().getString(R.string.app_name));
            sendChannel = "Qzone";
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the same half-bottom slide for the exit as ShareManager uses for the entering
        // transition.
        overridePendingTransition(-1, R.anim.activity_half_bottom_out);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only QQ and Qzone request codes are forwarded, so the QQ helper can handle the results
        // of those shares.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QQ_SHARE || requestCode == com.tencent.connect.common.Constants.REQUEST_QZONE_SHARE) {
            QqShareHelper.create(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The fixed orientation is cleared through reflection before super.onCreate runs, only on
        // API 26 and up, and only when the window theme is translucent or floating.
        if (Build.VERSION.SDK_INT >= 26 && isTranslucent(this)) {
            clearFixedOrientation(this);
        }
        super.onCreate(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the sticky event in case it was never consumed, so a later subscriber can't
        // receive the provider posted for this screen.
        EventBus.getDefault().removeStickyEvent(ShareResultEvent.class);
        EventBus.getDefault().unregister(this);
        ShareEventBus.getInstance().unregisterObserver(this);
        // reset drops the bitmap, path and view that the provider holds for this screen.
        if (shareModel != null) {
            shareModel.reset();
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        final int id = v.getId();
        // Back and the bottom close button both finish; any other id is treated as a share
        // channel.
        if (id == R.id.ivTitleBack || id == R.id.ivShareBottomClose) {
            finish();
        } else {
            // Both a bitmap and a cached path are needed, because some channels use one and some
            // use the other; if either is missing, the image is rendered first.
            if (image != null && !TextUtils.isEmpty(imagePath)) {
                downloadThen(() -> shareToChannel(id));
            } else {
                generateThen(() -> downloadThen(() -> shareToChannel(id)));
            }
        }
    }


    /**
     * Because the subscription is sticky, this runs as soon as initData registers, even though the
     * event was posted before the activity existed. It removes the sticky copy first, then lets
     * the provider attach to the bottom layout and build its content, which relies on
     * contentLayout and bottomLayout having been found already.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareResultEvent message) {
        EventBus.getDefault().removeStickyEvent(ShareResultEvent.class);
        if (message.mShareModel instanceof BaseShareProvider) {
            shareModel = (BaseShareProvider) message.mShareModel;
        }
        if (this.shareModel != null) {
            BaseShareProvider shareModel = this.shareModel;
            shareModel.onViewCreated(bottomLayout);
            shareModel.setupLayout(contentLayout, LayoutInflater.from(this));
            // Tap-to-close providers hide the top back button and make the whole content area
            // finish on click, blocking focus from its children. Other providers keep the back
            // button and remove the bottom close button.
            if (shareModel.isCloseOnTap()) {
                backButton.setVisibility(View.INVISIBLE);
                contentLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 and up, a translucent window ignores orientation requests, which keeps the
        // orientation that onCreate cleared.
        if (Build.VERSION.SDK_INT >= 26 && isTranslucent(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Only ShareResult events are handled; other ShareEvent types are ignored.
        if (arg instanceof ShareEvent.ShareResult) {
            ShareEvent.ShareResult message = (ShareEvent.ShareResult) arg;
            try {
                // send_state is 0 for success and 1 for failure. For example, a failed QQ share
                // reports {"send_channel":"Qcontacts","send_state":1}, and only when the provider
                // names an event.
                int sendState = 0;
                if (message.success) {
                    stopWith(getString(R.string.share_success));
                    finish();
                } else {
                    if (!TextUtils.isEmpty(message.message)) {
                        startWith(message.message);
                    }
                    sendState = 1;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("send_channel", this.sendChannel);
                jsonObject.put("send_state", sendState);
                if(shareModel != null && !TextUtils.isEmpty(shareModel.getEventName())) {
                    sendEventDebug(shareModel.getEventName(), jsonObject);
                }
            } catch (Exception e) {
                // Failures while building or sending the report are only logged.
                Log.e("Exception", "Exception:" + e.getMessage());
            }
        }
    }

    @Override
    public ImageCheckHelper createPresenter() {
        return new ImageCheckHelper();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registered first so this screen receives results for any share it starts; it is
        // unregistered in onDestroy.
        ShareEventBus.getInstance().registerObserver(this);

        wechatHelper = ShareHelper.getInstance(AppUtils.getAppContext());
        View share_wx = findViewById(R.id.tvShareWX);
        share_wx.setOnClickListener(this);
        View share_timeline = findViewById(R.id.tvShareTimeline);
        share_timeline.setOnClickListener(this);
        View share_qq = findViewById(R.id.tvShareQQ);
        share_qq.setOnClickListener(this);
        View share_qzone = findViewById(R.id.tvShareQzone);
        share_qzone.setOnClickListener(this);

        backButton = findViewById(R.id.ivTitleBack);
        backButton.setOnClickListener(this);
        closeButton = findViewById(R.id.ivShareBottomClose);
        closeButton.setOnClickListener(this);

        ViewGroup.LayoutParams layoutParams = backButton.getLayoutParams();
        // Pushes the back button below the status bar, with an extra 5dp gap.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DensityUtils.getStatusBarHeight(this) + DensityUtils.dp2px(this, 5);
        }

        contentLayout = findViewById(R.id.rlShareContent);
        bottomLayout = findViewById(R.id.layoutBottom);

        // Registering comes after the view lookups because the sticky provider event can be
        // delivered during this call, and onShareEvent needs the views found above.
        EventBus.getDefault().register(this);

        // Channels whose app is missing are hidden up front, and shareToChannel checks again at
        // tap time.
        if (!QqShareHelper.create(this).isQQInstalled(this)) {
            share_qq.setVisibility(View.GONE);
            share_qzone.setVisibility(View.GONE);
        }

        boolean wxInstalled = false;
        // A WeChat check that throws is treated as not installed.
        try {
            wxInstalled=wechatHelper.isWxInstalled();
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
        if (!wxInstalled) {
            share_wx.setVisibility(View.GONE);
            share_timeline.setVisibility(View.GONE);
        }
    }

    /**
     * Uses reflection to set screenOrientation to -1, ActivityInfo's unspecified orientation, in
     * the Activity's private mActivityInfo. It returns false, leaving the orientation unchanged,
     * if the field can't be read or written.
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

    /**
     * Reads the internal Window styleable attributes through reflection and asks
     * ActivityInfo.isTranslucentOrFloating about this activity's theme. Any reflection failure is
     * printed and the method reports false, so onCreate and setRequestedOrientation then behave
     * normally.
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

    /**
     * Filled from the "image_url" extra by ARouter injection; null or empty means no image check
     * before sharing.
     */
    @Autowired(name = "image_url")
    String imageUrl;
    /**
     * Cached file of the rendered image, which Moments, QQ and Qzone use.
     */
    private String imagePath;

}
