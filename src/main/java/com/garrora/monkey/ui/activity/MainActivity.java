/*
 * Hosts the three-tab home screen: a non-swiping pager with a launch fragment, the practice
 * history fragment and the account fragment, driven by a bottom bar. On creation it first routes
 * on the intent's requestCode extra, and if that returns true it skips all view setup. Otherwise
 * it builds the tabs, starts background preloads and services, asks the SessionPresenter for
 * updates, user info and config, and closes the splash screen over EventBus. Logout, kick-out and
 * tab-switch events arrive on the main thread between the register in initData and the unregister
 * in onDestroy. An update offer arrives through UpdateView, the dialog listeners call
 * startDownload, and the download result returns in onActivityResult under code 272.
 */
package com.garrora.monkey.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.arouter.LoginRouter;
import com.garrora.arouter.ScannerRouter;
import com.garrora.arouter.WebRouter;
import com.garrora.arouter.CorrectionRouter;
import com.garrora.arouter.UriRouteHelper;
import com.garrora.eventbus.events.EventCloseSpalsh;
import com.garrora.eventbus.events.KickoutEvent;
import com.garrora.eventbus.events.LogoutEvent;
import com.garrora.eventbus.events.UpdateMainIndexEvent;
import com.garrora.lib_common.dialog.DialogHelper;
import com.garrora.lib_common.dialog.PrivacyDialog;
import com.garrora.lib_common.customview.ViewPagerNoScroll;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.lib_common.base2.BaseFragment;
import com.garrora.lib_common.adapter.FragmentPagerTabAdapter;
import com.garrora.lib_common.utils.StartupTasks;
import com.garrora.mine.ui.fragment.NewMineFragment;
import com.garrora.module_debugtool.menu.FloatMenuManager;
import com.garrora.module_oral.history.PracticeFragment;
import com.garrora.monkey.R;
import com.garrora.monkey.presenter.SessionPresenter;
import com.garrora.monkey.view.LaunchFragment;
import com.garrora.monkey.preload.CocosLibDownloader;
import com.garrora.monkey.view2.UpdateView;
import com.garrora.monkey.ui.customview.bottombar.BottomBarLayout;
import com.garrora.update.entity.DownloadApkInfo;
import com.garrora.update.entity.UpdateEntity;
import com.garrora.update.ui.activity.DownloadActivity;
import com.garrora.update.dialog.UpdateDialogFactory;
import com.garrora.utils.FileUtils;
import com.garrora.utils.UserDataStore;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.MainThreadExecutor;
import com.garrora.utils.executor.TaskExecutor;
import com.garrora.user.fusion.core.SdkHolder;
import com.garrora.alioss.OssUploader;
import com.garrora.track.log.TrackManager;
import com.taobao.sophix.SophixManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Main entrance of the app, including 3 tab views
 */
@Route(path = "/app/mainActivity")
public class MainActivity extends BaseActivity<SessionPresenter>
									implements UpdateView {

  /**
   * Pager holding the tab fragments at positions 0, 1 and 2. It stays null when initData returned
   * early from handleIntent, which is why onResume and onToggleFragment check it.
   */
  private ViewPagerNoScroll viewPager;
  private BottomBarLayout bottomBar;

  /**
   * tip view, hidden once the practice tab has been opened
   */
  private View floatingButton;
  /**
   * Two overlapping views cross-faded by alpha: homeTabView is opaque only on tab 0, and
   * otherTabView is opaque on tabs 1 and 2.
   */
  private View homeTabView;
  private View otherTabView;

  /**
   * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
   * press always shows the toast.
   */
  private long lastBackPressTime;
  /**
   * Created only in beta or debug builds, and dismissed in onDestroy when present.
   */
  private FloatMenuManager debugFloatView;

  /* login dialog flag */
  private boolean showLogoutDialog;
  /**
   * Kick-out dialog text read from the code-278 bundle. It may be null if the bundle has no
   * message.
   */
  private String logoutMessage;

  /**
   * when set, a second back press kills the process instead of finishing
   */
  private boolean killProcessOnBack = false;

  /**
   * Tab fragments in pager order. The bottom bar listener indexes into this list by position, and
   * dispatchActivityResult forwards results to each entry. The list stays empty if initTabs never
   * ran.
   */
  private List<BaseFragment> fragments = new ArrayList<>();

  /**
   * Opens the login screen. handleIntent calls it for codes 273 and 274.
   */
  private void initTitleViews() {
    LoginRouter.openLogin(this);
  }

  @Override
  public SessionPresenter createPresenter() {
    return new SessionPresenter();
  }

  @Override
  public int getLayoutId() {
    return 2131427357;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // Registered before handleIntent, so subscribers work even when setup is skipped.
    EventBus.getDefault().register(this);
    // A true result (codes 273 to 276) leaves the views unbound, the tabs uncreated and the bottom
    // bar listener unset.
    if (this.handleIntent(getIntent())) {
      return;
    }
    viewPager=(ViewPagerNoScroll)findViewById(R.id.viewPager);
    bottomBar = (BottomBarLayout) findViewById(R.id.bottomBar);
    homeTabView = findViewById(R.id.tab_home);
    otherTabView = findViewById(R.id.tab_other);
    floatingButton = findViewById(R.id.keyframe_loading);
    // Matches the alpha state the selection listener applies for position 0.
    homeTabView.setAlpha(1f);
    otherTabView.setAlpha(0f);
    initTabs();
    initDebugTool();
    presenter.checkUpdate();
    initServices();

    presenter.refreshUserInfo();
    presenter.fetchConfig();

    // close the splash screen
    EventBus.getDefault().post(new EventCloseSpalsh());

    // These three jobs go to TaskExecutor and run off the main thread: clear the image directory,
    // download the Cocos library, then run the startup tasks.
    TaskExecutor.getInstance().execute2(() -> FileUtils.deleteFilesInDir(FileUtils.getImgDir()));
    preloadCocosLib();
    TaskExecutor.getInstance().execute2(StartupTasks::run);

    // Any exception from the SDK or the user store is only printed, and updateFloatingButton still
    // runs afterwards.
    try {
      SdkHolder.getFusionSdk()
          .openLogin(this);

      // While isShowLogin is false, a logged-out user is sent to login and setShowLogin is called.
      // Once the store reports true, later launches take the else branch, which shows the privacy
      // dialog until the terms are accepted.
      if (!UserDataStore.getInstance()
          .isShowLogin()) {
        if (!UserDataStore.getInstance()
            .isLoggedIn()) {
          LoginRouter.openLogin(this);
        }
        UserDataStore.getInstance()
            .setShowLogin();
      } else if (!UserDataStore.getInstance()
            .isPrivacyAccepted()) {
        PrivacyDialog.show2(this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    updateFloatingButton();
  }

  private void initServices() {
    // startServices runs unless both the OSS uploader is initialized and tracking has started; one
    // missing part is enough to trigger it.
    if (!(OssUploader.getInstance()
        .isInitialized() && TrackManager.getInstance()
        .isStarted())) {
      presenter.startServices();
    }
  }

  private void preloadCocosLib() {
    TaskExecutor.getInstance()
        .execute2(new CocosLibDownloader());
  }

  private void initDebugTool() {
    // The null check means repeated calls create at most one float menu.
    if ((AppUtils.isBeta() || AppUtils.isDebug()) && debugFloatView == null) {
      debugFloatView = new FloatMenuManager(appContext);
    }
  }

  private void initTabs() {
    // Creation order defines the positions (0 launch, 1 practice, 2 account), and the listener's
    // hard-coded positions rely on it.
    LaunchFragment courseFagment = LaunchFragment.newInstance();
    PracticeFragment practiceFragment = PracticeFragment.newInstance();
    NewMineFragment accountFragment = NewMineFragment.getInstance();
    fragments.add(courseFagment);
    fragments.add(practiceFragment);
    fragments.add(accountFragment);
    viewPager.setAdapter(new FragmentPagerTabAdapter(getPagerFragmentManager(), viewPager, fragments));
    bottomBar.setViewPager(viewPager);
    // Runs on every selection, including a reselect of the same tab. onPageReady and the account
    // login check run only when the position changed, while hints, alpha and wave state are
    // reapplied every time.
    bottomBar.setOnItemSelectedListener((bottomBarItem, previousPosition, currentPosition) -> {
      if (previousPosition != currentPosition) {
        fragments.get(currentPosition).onPageReady();
      }

      // Exactly one fragment gets a true hint; for example, position 1 gives false, true, false.
      for (int i = 0; i < fragments.size(); i++) {
        fragments.get(i).setUserVisibleHint(currentPosition == i);
      }
      // Entering the account tab while logged out opens login and reports is_login 0; a logged-in
      // user reports 1.
      if(currentPosition == 2 && previousPosition != currentPosition) {
        if (!UserDataStore.getInstance()
                  .isLoggedIn()) {
          LoginRouter.openLogin(appContext);
          sendLoginState(0);
        }else{
          sendLoginState(1);
        }
      }

      if (currentPosition == 0) {
        homeTabView.setAlpha(1f);
        otherTabView.setAlpha(0f);
        courseFagment.startWave();
      } else {
        homeTabView.setAlpha(0f);
        otherTabView.setAlpha(1f);
        courseFagment.stopWave();
      }

      if (currentPosition != 1) {
        practiceFragment.hideRecommend();
      }

      // Hiding the tip also records it as shown, so updateFloatingButton keeps it hidden on later
      // launches.
      if (currentPosition == 1 && floatingButton.getVisibility() == View.VISIBLE) {
        // hide the tip once the practice tab has been opened
        floatingButton.setVisibility(View.GONE);
        UserDataStore.getInstance()
            .setIconShown();
      }
    });
  }

  /**
   * Shows the tip until the store records it as shown. Its left margin is half the screen width
   * plus 6 dp in pixels; for example, a 1080 px wide screen gives 540 px plus that offset.
   */
  private void updateFloatingButton() {
    try {
      if (!UserDataStore.getInstance()
          .isIconShown()) {
        ViewGroup.LayoutParams layoutParams = floatingButton.getLayoutParams();
        // Only margin-type params carry leftMargin, so other layouts keep their own position.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
          ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = DensityUtils.getScreenWidth(AppUtils.getAppContext()) / 2
              + DensityUtils.dp2px(AppUtils.getAppContext(), 6f);
        }
        floatingButton.setVisibility(View.VISIBLE);
      } else if (floatingButton.getVisibility() == View.VISIBLE) {
        floatingButton.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * show dialog when it's been kicked out
   */
  private void showLogoutAlert(String message) {
    // onConfirm does nothing here, while onCancel opens the login screen.
    DialogHelper
        .createConfirmDialog(appContext, "", "", message,
            getResources().getString(2131624036), getResources().getString(2131623994),
            false, new DialogHelper.ConfirmListener() {
              @Override
              public void onConfirm() {
              }

              @Override
              public void onCancel() {
                LoginRouter.openLogin(appContext);
              }
            })
        .show();
  }

  /**
   * Wraps the flag as an is_login value of 0 or 1 and sends it under the name mineView through
   * sendEvent. JSON errors are only printed.
   */
  private void sendLoginState(int isLogin){

    try {
      JSONObject jsonObject=new JSONObject();
      jsonObject.put("is_login",isLogin);
      sendEvent("mineView",jsonObject);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Routes on the requestCode extra, which is 0 when absent. It returns true only when initData
   * must skip setup: 273 and 274 open login, 275 does nothing, and 276 finishes. Other known codes
   * perform an action and return false so the home screen still builds, and unknown codes and
   * exceptions also return false.
   */
  public boolean handleIntent(Intent intent) {
    if (intent == null) {
      return false;
    }
    try {
      int requestCode = intent.getIntExtra("requestCode", 0);
      Bundle bundle=intent.getBundleExtra("key_bundle");
      switch (requestCode){
        case 273:
        case 274:
          initTitleViews();
          return true;
        case 275:
          return true;
        case 276:
          finish();
          return true;
        case 277:
          ScannerRouter.openScanner(this);
          return false;
        // Stores kick-out data for onResume to use. A missing bundle leaves the previous values in
        // place.
        case 278:
          if(null!=bundle){
            showLogoutDialog = bundle.getBoolean("showLogoutDialog",false);
            logoutMessage = bundle.getString("showLogoutMsg");
          }
          return false;
        case 279:
          OralPracticeRouter.openCorrectionHistory(0);
          return false;
        case 280:
          // Needs a bundle with a non-empty url; title may be null.
          if(null==bundle){
            return false;
          }
          String url = bundle.getString("url");
          if (TextUtils.isEmpty(url)) {
            return false;
          }
          String title = bundle.getString("title");
          WebRouter.openWebPage(url, title);
          return false;
         case 281:
           // Posted so that, when called from initData, the switch to tab 1 runs after the pager
           // has been built.
           MainThreadExecutor.getInstance().post(new Runnable() {
              @Override
              public void run() {
                MainActivity.this.onToggleFragment(new UpdateMainIndexEvent(1));
              }
            });
            return false;
        case 288:
          CorrectionRouter.openTakePhoto();
          return false;
        default:return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 272 is the APK download result. On success, a file with a path is installed and a
    // forced update finishes the activity; a cancelled forced update also finishes.
    if (requestCode == 272) {
      if (resultCode == Activity.RESULT_OK && data != null) {
        String targetFile = data.getStringExtra("targetFile");
        String fileMD5 = data.getStringExtra("fileMD5");
        boolean isForceApkInstall = data.getBooleanExtra("isForceApkInstall", false);
        if (!TextUtils.isEmpty(targetFile)) {
          FileUtils.installApk(appContext, targetFile, fileMD5);
        }
        if (isForceApkInstall) {
          finish();
        }
      } else if (resultCode == Activity.RESULT_CANCELED && data != null && data.getBooleanExtra("isForceApkInstall", false)) {
        finish();
      }
    }
    // Every result, including 272, is then forwarded to the tab fragments, and failures there are
    // only printed.
    try {
      dispatchActivityResult(requestCode, resultCode, data);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy() {
    if(null != debugFloatView){
      debugFloatView.dismissFloat();
    }
    EventBus.getDefault()
        .unregister(this);
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      // Double-press exit: a press at time T shows the toast and stores T, and a press at T+1500
      // is not over 2000 ms, so it exits. A press at T+2500 shows the toast again instead.
      if (System.currentTimeMillis() - lastBackPressTime > 2000) {
        showToastResId(2131624032);
        lastBackPressTime = System.currentTimeMillis();
      } else if(killProcessOnBack){
        SophixManager.getInstance().killProcessSafely();
        // Reset after use, so a later double press finishes normally.
        killProcessOnBack = false;
      } else {
        finish();
      }
      // The back key-down is consumed here and never reaches super.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void updateStatus(int code, String message) {
  }

  @Override
  public void clear() {
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLogout(LogoutEvent event) {
    presenter.onRelease();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(KickoutEvent event) {
    // Acts only for a logged-in user. It logs out through the presenter, navigates with code 278
    // and a bundle holding the flag and message that handleIntent stores, and then reloads the
    // banner.
    if (UserDataStore.getInstance()
        .isLoggedIn()) {
      presenter.logout3();
      Bundle bundle = new Bundle();
      bundle.putBoolean("showLogoutDialog", true);
      bundle.putString("showLogoutMsg", event.getMsg());
      UriRouteHelper.navigateMainActivityWithBundle(278,
          bundle);
      presenter.reloadBanner();
    }
  }



  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent comes first so getIntent returns the new intent. The boolean result is ignored, so
    // codes that return true do not tear down the existing tabs.
    setIntent(intent);
    handleIntent(getIntent());
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    presenter.reloadBanner();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Shows the stored kick-out dialog once: it jumps to tab 0 without animation, clears the flag,
    // then shows the dialog.
    if (showLogoutDialog) {
      if (null != viewPager) viewPager.setCurrentItem(0, false);
      showLogoutDialog = false;
      showLogoutAlert(logoutMessage);
    }
    // Re-sends the login state whenever the account tab is current on resume, such as after
    // returning from login.
    if(null != viewPager && viewPager.getCurrentItem() == 2){
      sendLoginState(UserDataStore.getInstance().isLoggedIn()?1:0);
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onToggleFragment(UpdateMainIndexEvent event) {
    if(null != viewPager) {
      // Switches tabs without animation. It is called both from EventBus and directly for code
      // 281.
      viewPager.setCurrentItem(event.getIndex(), false);
    }

  }



  /**
   * start downloader
   */
  void startDownload(UpdateEntity updateEntity) {
    DownloadApkInfo apkInfo = new DownloadApkInfo();
    apkInfo.setDownloadUrl(updateEntity.getPackageUrl());
    apkInfo.setForceApkInstall(updateEntity.isForceUpdate());
    // The package sign is used both to build the target path and as the expected MD5 that the
    // result later hands to installApk.
    apkInfo.setTargetFile(FileUtils.getApkFilePath(updateEntity.getPackageSign()));
    apkInfo.setFileMD5(updateEntity.getPackageSign());
    DownloadActivity.start(appContext, apkInfo);
  }

  /**
   * show update dialog
   */
  @Override
  public void showUpdateDialog(UpdateEntity updateEntity) {
    // A null entity shows nothing; otherwise UpdateChoiceListener handles the user's choice.
    if (updateEntity == null) {
      return;
    }
    UpdateDialogFactory
        .createDialog(this, updateEntity,
            new UpdateChoiceListener(this,updateEntity))
        .show();
  }

  /**
   * Forwards activity results to every tab fragment.
   */
  private void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
    // Forwards in tab order, and does nothing before initTabs fills the list.
    if (fragments != null && fragments.size() > 0) {
      for (BaseFragment fragment : fragments) {
        fragment.onActivityResult(requestCode, resultCode, data);
      }
    }
  }
}
