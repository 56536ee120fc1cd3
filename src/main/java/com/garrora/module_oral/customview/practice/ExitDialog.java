/*
 * Shows an exit prompt overlay whose tip image is sized from the screen width and whose continue
 * and exit buttons call back into an ExitTipListener. All wiring happens in the constructor, and
 * every tap is recorded by the click-tracking helper whether or not a listener was given.
 */
package com.garrora.module_oral.customview.practice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.lib_common.customview.overlay.BaseOverlay;
import com.garrora.module_oral.R;
import com.garrora.utils.DensityUtils;

public class ExitDialog extends BaseOverlay {

	 public ExitDialog(Context context, ExitTipListener exitTipListener) {
		super(context);
		ImageView iv_exit_tip = (ImageView) findViewById(R.id.iv_exit_tip);
		int exitTipWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 96);
		// Keeps the image at a 552:840 height-to-width ratio; for example a 1080px screen at
		// density 3 gives 1080 - 288 = 792px wide and 792 * 552 / 840 = 520px high after integer
		// division.
		int exitTipHeight = exitTipWidth * 552 / 840;
		LinearLayout.LayoutParams exitTipParams = new LinearLayout.LayoutParams(exitTipWidth, exitTipHeight);
		iv_exit_tip.setLayoutParams(exitTipParams);
		// This listener only records the tap; setting any click listener also makes that view
		// clickable.
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		findViewById(R.id.tvContinue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed: the tap is still recorded and nothing else runs.
				if (exitTipListener == null) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				exitTipListener.onContinue();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		findViewById(R.id.tvExit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exitTipListener == null) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				exitTipListener.onExit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.oral_practice_exit_tip_view;
	}


	public interface ExitTipListener {

		public void onContinue();

		public void onExit();
	}


}
