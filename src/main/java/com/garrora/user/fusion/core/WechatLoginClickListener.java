/*
 * Handles taps on the auth page's WeChat button: it logs the tap, launches the login mini program
 * with business symbol quickLogin-miniProgramLogin, then reports the click to
 * SensorsDataAutoTrackHelper. The launch result is not checked; failures show only in
 * launchMiniProgram's logs.
 */
package com.garrora.user.fusion.core;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.log.UmsLogger;

class WechatLoginClickListener implements View.OnClickListener {

    final WechatLoginViewDelegate delegate;

    WechatLoginClickListener(WechatLoginViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        UmsLogger.getInstance().logSystem(null, "onTouchClick", "miniProgramLogin");

        delegate.owner.startMiniProgramLogin(delegate.context, new TalAccReq.CallLoginMsg("quickLogin-miniProgramLogin"));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
