/*
 * Builds the whole dialog in its constructor. It fills the account name and the agreement text
 * from string resources, styles the login button, and wires three click handlers. A login click
 * disables the button and calls loginByToken with the shared token. On success it dismisses only
 * if finishAfterLogin, then hands the TokenResp on; on failure it re-enables the button and
 * forwards the error. The other two clicks dismiss first, then notify. The callback may be null,
 * and every use checks it.
 */
package com.garrora.user.fusion.sso;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.garrora.user.fusion.R;
import com.garrora.user.fusion.callback.LoginCallback;
import com.garrora.user.fusion.core.SdkHolder;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccQuickLoginInfo;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.net.ApiCallback;
import com.garrora.user.fusion.util.ImageUtils;

/**
 * 共享账号快捷登录弹窗
 * Offers the account another app of the device shares: the login button logs in with its token and
 * reports the result to the callback; "other login" and close report those clicks. The button takes
 * the given color and corner radius; the two addresses are the agreement and privacy links.
 */
public class ShareLoginDialog extends Dialog {

    public ShareLoginDialog(Activity activity, final boolean finishAfterLogin, int radius, int color,
                            String agreementUrl, String privacyUrl, final TalAccQuickLoginInfo info,
                            final LoginCallback callback) {
        super(activity, R.style.Transparent);
        setContentView(R.layout.dialog_tal_share_login);
        // Back presses cannot close it. It leaves through its close and other-login buttons, or
        // after a successful login when finishAfterLogin is true.
        setCancelable(false);

        TextView name = findViewById(R.id.tv_tal_share_login_name);
        // The user name fills the placeholder of the account string.
        name.setText(getContext().getString(R.string.tal_acc_share_login_account, info.getUserName()));

        TextView privacy = findViewById(R.id.tv_tal_share_login_privacy);
        // The resource is HTML whose two placeholders take the addresses. LinkMovementMethod makes
        // the resulting links clickable.
        privacy.setText(Html.fromHtml(getContext().getString(R.string.tal_acc_share_login_privacy, agreementUrl, privacyUrl)));
        privacy.setMovementMethod(LinkMovementMethod.getInstance());

        View login = findViewById(R.id.tv_tal_share_login_btn);
        // The background is drawn from the given color and corner radius rather than from the
        // layout.
        login.setBackgroundDrawable(ImageUtils.createButtonDrawable(color, radius));
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so repeat taps cannot start parallel logins. Only
                // the error path enables it again.
                v.setEnabled(false);
                SdkHolder.getAccountApi().loginByToken(new TalAccReq.LoginByTokenReq(info.getToken()), new ApiCallback<TalAccResp.TokenResp>() {
                    @Override
                    public void onSuccess(TalAccResp.TokenResp token) {
                        // When finishAfterLogin is false, the dialog stays shown after success and
                        // the login button stays disabled.
                        if (finishAfterLogin) {
                            dismiss();
                        }
                        if (callback != null) {
                            callback.onSuccess(token);
                        }
                    }

                    @Override
                    public void onError(TalAccErrorMsg errorMsg) {
                        // super logs the error before the button is enabled again and the error is
                        // forwarded.
                        super.onError(errorMsg);
                        login.setEnabled(true);
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }
                });
            }
        });
        findViewById(R.id.tv_tal_share_login_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the callback runs with the dialog already gone.
                dismiss();
                if (callback != null) {
                    callback.onClickOtherLogin();
                }
            }
        });
        findViewById(R.id.iv_tal_share_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onClickClose();
                }
            }
        });
    }
}
