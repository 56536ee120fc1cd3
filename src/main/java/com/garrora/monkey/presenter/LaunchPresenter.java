/*
 * Turns launch data into ad banners and long-course info for a LaunchView. loadLaunchAds decides
 * whether launch can finish at once and hands ads to the view, one per module id.
 * loadLongCourseInfo asks the repository for long-course data and pushes any result to the view.
 * Both use the repository built in attachView, so they must run after the view is attached.
 */
package com.garrora.monkey.presenter;

import com.garrora.lib_common.entity.LaunchEntity;
import com.garrora.lib_common.entity.LongCourseInfoEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.net.request.ApiRepository;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.monkey.view2.LaunchView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.List;

public class LaunchPresenter extends BasePresenter<LaunchView> {

	private ApiRepository repository;

	@Override
	public void attachView(LaunchView view) {
		super.attachView(view);
		repository = new ApiRepository(tag);
	}

	@Override
	public void detachView() {
		super.detachView();
	}

	public void loadLaunchAds(final LaunchEntity launchEntity) {
		// A null, missing or empty ad list means there is nothing to show, so the view is told at
		// once that launch is complete.
		if (launchEntity == null || launchEntity.getAds() == null || launchEntity.getAds().size() <= 0) {
			if (view != null) {
				view.onLaunchComplete();
			}
			return;
		}
		boolean hasAd = false;
		List<LaunchEntity.AdsBean> bs = launchEntity.getAds();
		for (LaunchEntity.AdsBean b : bs) {
			if (b.getModuleId() == 1) {
				hasAd = true;
				break;
			}
		}
		// Without an ad of module id 1, launch completes now, yet ads of other modules are still
		// passed to the view below.
		if (!hasAd && view != null) {
			view.onLaunchComplete();
		}

		// one ad per module id
		Disposable d = Observable.fromIterable(bs)
				.distinct(LaunchEntity.AdsBean::getModuleId)
				.subscribe(b -> {
					if (view != null) {
						try {
							// Exceptions from the view are caught per ad, so one failing banner
							// does not stop the rest. With module ids 1, 2, 1 the view gets the
							// first ad of module 1 and then the ad of module 2.
							view.showAds(b, launchEntity);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// Registering the subscription with disposable lets it be disposed with the presenter;
		// when disposable is null the subscription is not registered.
		if (disposable != null) {
			disposable.add(d);
		}
	}

	public void loadLongCourseInfo() {
		// Only long-course users with stored user info make the request, and failures are ignored.
		if (UserUtils.isLongCourseUser()) {
			if (UserUtils.getUserInfo()!=null) {

				repository.fetchLongCourseInfo(UserUtils.getUserInfo().getWx_id(), new ResultCallback<LongCourseInfoEntity>() {
					@Override
					public void onSuccess(ResultEntity<LongCourseInfoEntity> result) {
						LongCourseInfoEntity data = result.getData();
						if (data != null) {
							view.showLongCourse(data);
						}
					}

					@Override
					public void onFailure(String msg, int code, String traceId) {

					}
				});

			}
		}
	}
}
