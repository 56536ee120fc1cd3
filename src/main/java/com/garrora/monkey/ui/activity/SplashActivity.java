/*
 * Shows a splash screen, then forwards to the main activity after a timed delay, or at once when a
 * deep link targets a main activity that is already running. A deep-link URI sets the page id and
 * optional bundle for the forward; without one, page 272 is used. The forward is a single
 * jumpRunnable on the main thread, scheduled once the permission request completes. It is
 * cancelled on pause and reposted on resume, and cancelled again on the close-splash event or on
 * destroy. While the guide flag is unset, it creates a skip view instead, and a click there marks
 * the guide as shown and forwards.
 */
package com.garrora.monkey.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.arouter.UriRouteHelper;
import com.garrora.eventbus.events.EventCloseSpalsh;
import com.garrora.lib_common.app.AppChannel;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.log.listener.StatusEventListener;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.lib_common.utils.ConfigManager;
import com.garrora.monkey.R;
import com.garrora.monkey.ui.customview.SkipAdView;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.AppUtils;
import com.garrora.utils.MainThreadExecutor;
import com.garrora.utils.UserDataStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/splashActivity")
public class SplashActivity extends BaseActivity<BasePresenter>
                         implements StatusEventListener {

  /**
   * Created at most once, on the first jump while the guide flag is unset.
   */
  private SkipAdView adDialog;

  private Bundle routeBundle;
  /**
   * wait time when activity start
   */
  private int delayMillis = 1500;

  /**
   * Set by onPause so onResume knows a cancelled jump must be reposted.
   */
  private boolean paused = false;

  /**
   * Page id passed to UriRouteHelper, which a deep link may replace.
   */
  private int targetPage = 272;

  private Runnable jumpRunnable = () -> {
    // If appContext is null, the guide is skipped and navigation happens directly.
    if(!UserDataStore.getInstance().isGuiderShown() && appContext!=null){
      if(null==adDialog){
        adDialog=new SkipAdView(appContext, view -> {
          UserDataStore.getInstance().setGuiderShown();
          initTitleViews();
          SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
      }
      return;
    }
    initTitleViews();
  };

  private void scheduleJump() {
    // Page 272 waits delayMillis, which is 1500 ms, or 10 ms after a 272 deep link; any other page
    // waits 10 ms.
    int delay = targetPage == 272 ? delayMillis : 10;
    MainThreadExecutor.getInstance().postDelayed(jumpRunnable, delay);
  }


  @Override
  public void updateStatus(int code, String message) {

  }

  @Override
  public void clear() {
    try {
      String filePath=ConfigManager.getInstance().getConfig().getFiles().getLogs().getPath();
      TrackManager.getInstance().uploadPendingLogs(filePath);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @SuppressLint("CheckResult")
  private void requestPermissions() {
    // The jump is scheduled whatever the permission result is.
    getRxPermissions().request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_PHONE_STATE")
        .subscribe(granted -> {
          scheduleJump();
        });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Intent intent = getIntent();
    // A launcher start while this activity is not the task root finishes at once without showing
    // the splash.
    if (intent != null && !isTaskRoot() && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
      String action = intent.getAction();
      if (action != null && action.equals(Intent.ACTION_MAIN)) {
        superOnCreate(savedInstanceState);
        finish();
        return;
      }
    }
    if (intent != null) {
      String action = intent.getAction();
      if (Intent.ACTION_VIEW.equals(action)) {
        // If the main activity is already running, it navigates now and finishes. Otherwise it
        // falls through and keeps the parsed target for the timed jump.
        boolean success = handleDeepLink(intent.getData());
        if (success) {
          superOnCreate(savedInstanceState);
          jumpRunnable.run();
          finish();
          return;
        }
      }
    }
    if (savedInstanceState != null) {
      // After a restore, the old intent is replaced with an empty one before base setup.
      setIntent(new Intent());
    }
    super.onCreate(savedInstanceState);
  }

  private boolean handleDeepLink(Uri uri) {
    if (uri == null) {
      return false;
    }
    // The parsed page and bundle are recorded even when the method returns false, so the later
    // timed jump uses them.
    UriRouteHelper.RouteResult result = UriRouteHelper.parseUri(uri);
    targetPage = result.getPageId();
    routeBundle = result.getBundle();
    if (targetPage == 272) {
      delayMillis = 10;
    }
    if (AppUtils.isActivityRunning(getApplicationContext(), MainActivity.class)) {
      return true;
    }
    return false;
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    // Dropping the pending jump keeps a destroyed splash from navigating.
    MainThreadExecutor.getInstance().cancel(jumpRunnable);
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    paused = true;
    MainThreadExecutor.getInstance().cancel(jumpRunnable);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (paused) {
      // reschedule the pending jump after a short delay
      MainThreadExecutor.getInstance().postDelayed(jumpRunnable, 300L);
      paused = false;
    }
  }

  @Override
  public BasePresenter createPresenter() {
    return new BasePresenter<>();
  }

  @Override
  public int getLayoutId() {
    return 2131427359;
  }

  @SuppressLint("CheckResult")
  @Override
  public void initData(Bundle bundle) {
    EventBus.getDefault().register(this);
    // Services start here, and MainActivity.initServices starts them again only if they are not
    // both running.
    presenter.startServices();
    requestPermissions();
    if (AppChannel.useAlternateSplash(AppUtils.getAppContext())) {
      ImageView header = (ImageView) findViewById(R.id.header);
      header.setImageResource(2131165552);
    }
  }

  public void initTitleViews() {
    // Navigates with the deep-link bundle when one was provided.
    if (routeBundle != null) {
      UriRouteHelper.navigateMainActivityWithBundle(targetPage, routeBundle);
    } else {
      UriRouteHelper.navigateMainActivity(targetPage);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void closeSplashView(EventCloseSpalsh event) {
    // MainActivity posts this event from its initData, so the splash closes once the home screen
    // is set up, and any pending jump is dropped.
    MainThreadExecutor.getInstance()
        .cancel(jumpRunnable);
    finish();
  }

  /**
   * Back is swallowed so the splash cannot be dismissed before forwarding.
   */
  @Override
  public void onBackPressed() {}

}
