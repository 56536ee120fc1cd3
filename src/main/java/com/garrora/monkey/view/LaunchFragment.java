/*
 * Shows the launch tab: a wave animation, ad banners, a loading animation and a long-course box,
 * each driven by its own helper, with a LaunchPresenter behind it. Data arrives through EventBus.
 * A BannerEvent hands launch data to the presenter, which calls back showAds or onLaunchComplete.
 * User-info events make the presenter fetch long-course data, which comes back through
 * showLongCourse. initView registers with EventBus and builds the helpers before anything uses
 * them, and onDestroyView unregisters.
 */
package com.garrora.monkey.view;

import android.view.View;

import com.garrora.arouter.CorrectionRouter;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.arouter.WebRouter;
import com.garrora.eventbus.events.BannerEvent;
import com.garrora.eventbus.events.EventRefreshLongCourseInfo;
import com.garrora.eventbus.events.UpdateUserInfoEvent;
import com.garrora.lib_common.customview.WaveView;
import com.garrora.lib_common.entity.LaunchEntity;
import com.garrora.lib_common.entity.LongCourseInfoEntity;
import com.garrora.lib_common.base2.BaseFragment;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.monkey.R;
import com.garrora.monkey.overlay.AdBannerPresenter;
import com.garrora.monkey.overlay.LoadingAnimPresenter;
import com.garrora.monkey.overlay.LongCourseBoxPresenter;
import com.garrora.monkey.presenter.LaunchPresenter;
import com.garrora.monkey.view2.LaunchView;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.UserDataStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaunchFragment extends BaseFragment<LaunchPresenter> implements LaunchView, View.OnClickListener {

    /**
     * Started in onResume and stopped in onPause and onDestroyView, so the animation runs only
     * while the tab is visible.
     */
    private WaveView            waveView;
    private AdBannerPresenter adsHelper;
    private LoadingAnimPresenter       configHelper;
    private LongCourseBoxPresenter           updateHelper;

    public static LaunchFragment newInstance() {
        return new LaunchFragment();
    }

    public void startWave() {
        if (waveView != null) {
            waveView.start();
        }
    }

    public void stopWave() {
        if (waveView != null) {
            waveView.stop();
        }
    }

    @Override
    public void showLongCourse(LongCourseInfoEntity d) {
        if (d != null) {
            // Non-null long-course data from LaunchPresenter.loadLongCourseInfo becomes the label
            // in the long-course box; null is ignored.
            updateHelper.showLabel(d);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCorrectionBatch:
                OralPracticeRouter.openCorrectionHistory(0);
                break;
            case R.id.ivJoinVip:
                CorrectionRouter.openTakePhoto();
                // After the photo flow opens, the loading animation's image is removed.
                configHelper.removeImage();
                break;
            case R.id.ivBtnTeamRank:
                WebRouter.openWebPage(getActivity(),AppUtils.buildUrl(WebRouter.teamRankUrl),true,275);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in initView; without it EventBus would keep delivering events
        // to this fragment after its view is destroyed.
        EventBus.getDefault().unregister(this);
        if (waveView != null) {
            waveView.stop();
        }
        if (configHelper != null) {
            configHelper.stopAnimation();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BannerEvent event) {
        // Only LaunchEntity payloads are handled. Exceptions from loadLaunchAds are caught so a
        // bad payload does not break the main-thread handler.
        if (event.data instanceof LaunchEntity) {
            try {
                presenter.loadLaunchAds((LaunchEntity) event.data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (waveView != null) {
            waveView.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (waveView != null) {
            waveView.start();
        }
    }

    @Override
    public void onLaunchComplete() {
        // Called when there are no ads or no module-1 ad, so the banner is removed.
        adsHelper.removeBanner();
    }

    @Override
    public void initView() {

        EventBus.getDefault().register(this);

        adsHelper = new AdBannerPresenter(this);
        configHelper = new LoadingAnimPresenter(this);
        updateHelper=new LongCourseBoxPresenter(this);
        waveView = (WaveView) findView2(R.id.waveView);

        findView2(R.id.tvCorrectionBatch).setOnClickListener(this);
        findView2(R.id.ivJoinVip).setOnClickListener(this);
        findView2(R.id.ivBtnTeamRank).setOnClickListener(this);
        waveView.setColor(getResources().getColor(R.color.colorPrimary));
        // The wave grows from a radius of 99 dp to 121 dp, converted to pixels for this screen.
        waveView.setInitialRadius(DensityUtils.dp2px(context, 99.0F));
        waveView.setMaxRadius(DensityUtils.dp2px(context, 121.0F));

        configHelper.showIfNeeded();
        // The user info may have been answered before this tab was made: ask as its event does.
        onMessageEvent(new UpdateUserInfoEvent());

    }

    @Override
    public void showAds(LaunchEntity.AdsBean b, LaunchEntity launchEntity) {
        // Called once for each distinct module id from loadLaunchAds.
        adsHelper.showBanner(b, launchEntity);
    }

    @Override
    public LaunchPresenter createPresenter() {
        return new LaunchPresenter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateUserInfoEvent event) {
        // When the user is logged in, long-course users see the box content and long-course info
        // is requested, though the presenter only fetches it for long-course users. When logged
        // out, both the label and the content are hidden.
        if (UserDataStore.getInstance().isLoggedIn()) {
            if (UserUtils.isLongCourseUser()) {
                updateHelper.showContent();
            }
            presenter.loadLongCourseInfo();
            TrackUtils.profileUserType();
        } else {
            updateHelper.hideLabel();
            updateHelper.hideContent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventRefreshLongCourseInfo event) {
        // Refreshes long-course info only for logged-in users; the box is neither shown nor hidden
        // here.
        if (UserDataStore.getInstance().isLoggedIn()) {
            presenter.loadLongCourseInfo();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_launch;
    }
}
