/*
 * Shows one record's score over its background image. It displays the right-answer count with the
 * "题" unit when rightNum is non-empty, and otherwise the rate with the "分" unit. All three values
 * arrive as intent extras, so they are in place before initData reads them. There is no presenter,
 * and only the back button reacts to clicks.
 */
package com.garrora.module_oral.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrora.imageloader.ImageLoader;
import com.garrora.imageloader.ImageRequest;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.lib_common.view.ZoomImageView;
import com.garrora.module_oral.R;

@Route(path = "/oral/onlineSchoolRecordsDetailActivity")
public class OnlineSchoolRecordsDetailActivity extends BaseActivity {

    @Autowired(name = "osr_rate")
    public String rate;
    @Autowired(name = "osr_right_num")
    public String rightNum;
    @Autowired(name = "osr_img")
    public String imgUrl;

    @Override
    public int getLayoutId() {
        return R.layout.oral_act_osr_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        TextView rateView = findViewById(R.id.tv_rate);
        TextView rateDescView = findViewById(R.id.tv_rate_desc);
        backButton.setOnClickListener(this);
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty osr_right_num both
        // lead to the rate branch.
        if (!TextUtils.isEmpty(rightNum)) {
            rateView.setText(rightNum);
            rateDescView.setText("题");
        } else {
            rateView.setText(rate);
            rateDescView.setText("分");
        }
        ZoomImageView bgImageView = findViewById(R.id.iv_bg_image);
        // FIT_XY stretches the image to fill the view's bounds without keeping its aspect ratio.
        bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageRequest request = ImageLoader.load(this, imgUrl);
        // The placeholder is set on the request before into() binds the request to its target
        // view.
        request.placeholder(R.mipmap.correction_default_image);
        request.into(bgImageView);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; the screen only displays the values it was given.
        return null;
    }
}
