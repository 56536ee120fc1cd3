/*
 * Callbacks through which launch results reach a view: ads together with their launch data,
 * long-course info, and a completion signal.
 */
package com.garrora.monkey.view2;

import com.garrora.lib_common.log.listener.BaseEventListener;
import com.garrora.lib_common.entity.LaunchEntity;
import com.garrora.lib_common.entity.LongCourseInfoEntity;

public interface LaunchView extends BaseEventListener {

	void showAds(LaunchEntity.AdsBean adsBean, LaunchEntity launchEntity);
	void showLongCourse(LongCourseInfoEntity longCourseInfoEntity);
	void onLaunchComplete();
}
