/*
 * Shows one launch advertisement on a fragment, chosen by module id. Module 1 places a banner
 * image near the top of the container, and module 2 opens a popup dialog. The container's tag
 * holds the ad currently shown as a banner, so a repeat call with the same id, link and picture is
 * skipped. A failed image load clears the tag so the next call rebuilds the banner. Popups are
 * gated by a per-id "shown" flag in UserDataStore and by the upgrade dialog. Clicks go through
 * onBannerClick, which turns the link into an app route and hands it to MainActivity. Show and
 * click events are tracked by banner id.
 */
package com.garrora.monkey.overlay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.arouter.UriRouteHelper;
import com.garrora.imageloader.ImageLoader;
import com.garrora.lib_common.base2.BaseFragment;
import com.garrora.lib_common.base.FragmentClickHelper;
import com.garrora.lib_common.dialog.AdBannerDialog;
import com.garrora.lib_common.entity.LaunchEntity;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.monkey.R;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.UserDataStore;

import org.json.JSONObject;

public class AdBannerPresenter extends FragmentClickHelper {

    private RelativeLayout container; //父view
    private ImageView bannerImage; // 广告图

    /**
     * Clearing the tag makes the next showBanner rebuild the banner even for the same ad.
     */
    public void removeBanner() {
        if (bannerImage != null) {
            try {
                container.removeView(bannerImage);
                bannerImage = null;
                container.setTag(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the last popup so a newer one can dismiss it before showing.
     */
    private AdBannerDialog popupDialog;

    public void showBanner(final LaunchEntity.AdsBean adsBean, final LaunchEntity entity) {
        // Module ids other than 1 and 2 do nothing.
        if (adsBean.getModuleId() == 1) {
            // The skip needs an existing image that is visible and attached, a tag holding an ad,
            // and an equal id with non-null, equal link and picture.
            if (bannerImage != null) {
                if (container.getTag() instanceof LaunchEntity.AdsBean) {
                    if (bannerImage.getVisibility() == View.VISIBLE && bannerImage.getParent() != null) {
                        LaunchEntity.AdsBean temp = (LaunchEntity.AdsBean) container.getTag();
                        if (temp.getId() == adsBean.getId() &&
                                temp.getLink() != null && temp.getLink().equals(adsBean.getLink()) &&
                                temp.getPic() != null && temp.getPic().equals(adsBean.getPic())) { //说明图片一样，不需要重新加载
                            return;
                        }
                    }
                }
            }
            // Any old image is removed first, so at most one banner sits in the container.
            if (bannerImage != null) {
                container.removeView(bannerImage);
                bannerImage = null;
            }

            float statusHeight = getResources().getDimension(2131099813);
            float topHeight = getResources().getDimension(2131099812);
            bannerImage = new ImageView(getContext());
            // Width is 83% of the screen and height a quarter of that: a 1080 px screen gives 896
            // px by 224 px.
            int screenWidth = (int) (DensityUtils.getScreenWidth(getContext()) * 0.83f);
            // Places the banner below the two dimensions read from resources plus 10 dp.
            float topMargin = statusHeight + topHeight + DensityUtils.dp2px(getContext(), 10);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.25f));
            lp.topMargin = (int) topMargin;
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The tag is stored before loading so the skip check above can compare against it.
            container.setTag(adsBean);
            container.addView(bannerImage, lp);
            bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.loadImage(AppUtils.getAppContext(), adsBean.getPic(),
                    2131165339, 2131165338,
                    bannerImage, new ImageLoader.LoadFailListener() {
                        @Override
                        public void onLoadFailed(String msg) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("error", msg);
                                if (UserUtils.getUserInfo() != null) {
                                    jsonObject.put("userId", UserUtils.getUserInfo().getId());
                                }
                                // The failure event carries the loader message and, when logged
                                // in, the user id.
                                trackEvent("load_banner_fail", jsonObject);

                                container.setTag(null);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            bannerImage.setOnClickListener(v -> {
                onBannerClick(adsBean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Tracked only when a new image is built, not when the same ad is skipped.
            trackBannerEvent("banner_show", adsBean);
        } else if (adsBean.getModuleId() == 2) { // 弹窗
            if (entity.isUpdateIsShow()) { //有版本升级的弹窗展示
                return;
            }
            // The ad id as a string is the key for the once-only check below.
            String id = String.valueOf(adsBean.getId());
            if (UserDataStore.getInstance().isAdsShown(id)) { //已经显示过了，不需要显示
                return;
            }

            // A popup still on screen is dismissed and the show is not tracked again; otherwise
            // the show is tracked.
            if (popupDialog != null && popupDialog.isShowing()) {
                popupDialog.dismiss();
            } else {
                trackBannerEvent("banner_show", adsBean);
            }

            popupDialog = new AdBannerDialog(getActivity());
            popupDialog.show(adsBean, (v) -> {
                onBannerClick(adsBean);
                popupDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            popupDialog.show();
            // Marked after showing so the check above blocks this id from popping up again.
            UserDataStore.getInstance().setAdsShown(id);
        }

    }

    /**
     * Builds a JSON object with banner_id; JSON errors are printed and no event is sent.
     */
    private void trackBannerEvent(String event, LaunchEntity.AdsBean adsBean) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("banner_id", adsBean.getId());
            trackEvent(event, jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdBannerPresenter(BaseFragment context) {
        super(context);
        // The container is looked up at construction, so the fragment's view must exist by then.
        initViews();
    }

    private void initViews() {
        container = (RelativeLayout) findView(R.id.container);
    }

    public void onBannerClick(LaunchEntity.AdsBean adsBean) {
        try {
            String jump = adsBean.getLink();
            if (TextUtils.isEmpty(jump)) {
                return;
            }
            Uri uri = Uri.parse(jump);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return;
            }

            UriRouteHelper.RouteResult result = null;
            if (scheme.startsWith("http")) {
                result = UriRouteHelper.parseUri(Uri.parse("monkeyoral://oral/web?url=" + jump));
            } else if ("monkeyoral".equals(scheme)) {

                result = UriRouteHelper.parseUri(uri);
            }
            // The route is handed over only when the host is MainActivity, as an Intent carrying
            // the page id under requestCode and the bundle under key_bundle.
            if (result != null) {
                Intent intent = new Intent();
                intent.putExtra("requestCode", result.getPageId());
                intent.putExtra("key_bundle", result.getBundle());
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).handleIntent(intent);
                }
            }
            trackBannerEvent("banner_click", adsBean);
        } catch (Exception e) {
            // Any routing failure is logged and the click is not tracked.
            Log.e("Exception", e.getMessage());
        }
    }
}
