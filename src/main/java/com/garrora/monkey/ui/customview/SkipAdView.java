/*
 * Full-screen dialog that shows itself as soon as it is built; a tap anywhere on its content
 * dismisses it and then calls the optional listener.
 */
package com.garrora.monkey.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garrora.monkey.R;

/**
 * 首次启动的引导页，全屏显示，点击任意位置关闭并继续
 */
public class SkipAdView extends Dialog {

    public SkipAdView(Context context, final View.OnClickListener listener) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_skip_ad, null);
        setContentView(contentView);
        // 引导页只能点击关闭，返回键无效
        setCancelable(false);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the listener sees the dialog already
                // closed.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        show();
    }
}
