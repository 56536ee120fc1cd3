/*
 * Delegate for the auth_register_view layout that init adds to the one-key page when WeChat login
 * is enabled; once the view exists, it binds ib_wechat_login to WechatLoginClickListener with this
 * owner and context.
 */
package com.garrora.user.fusion.core;

import android.content.Context;
import android.view.View;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.garrora.user.fusion.R;

class WechatLoginViewDelegate extends AbstractPnsViewDelegate {

    final OneKeyLoginManager owner;
    final Context context;

    WechatLoginViewDelegate(OneKeyLoginManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onViewCreated(View view) {
        findViewById(R.id.ib_wechat_login)
                .setOnClickListener(new WechatLoginClickListener(this));
    }
}
