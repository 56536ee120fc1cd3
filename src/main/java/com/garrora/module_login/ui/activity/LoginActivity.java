/*
 * Phone-plus-SMS-code login screen reached through the "/login/LoginActivity" route. Text watchers
 * keep the send-code and login buttons in step with what the user types, and the presenter drives
 * the code request, the countdown and the login, reporting back through the LoginView callbacks.
 * After login, handleUserInfo either opens a role chooser with request code 0x114, whose return
 * arrives in onActivityResult, or finishes at once. Finishing can then navigate to the injected
 * redirect path, passing the injected bundle.
 */
package com.garrora.module_login.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.arouter.WebRouter;
import com.garrora.eventbus.events.EventRefreshHistoryList;
import com.garrora.lib_common.dialog.PrivacyDialog;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.module_login.R;
import com.garrora.module_login.presenter.LoginPresenter;
import com.garrora.module_login.view.LoginView;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.UserDataStore;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/login/LoginActivity")
public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView, View.OnClickListener {

    private EditText etPhone;
    private EditText etCode;
    private TextView tvSendCode;
    private View btnLogin;
    private View tvLoginProtocol;
    private ImageView ivPhoneClear;
    private ImageView ivCodeClear;
    private ImageView ivClose;


    /**
     * Set from the launch intent's extras by the Autowired injector; if it is null or empty, login
     * finishes without onward navigation.
     */
    @Autowired(name = "key_redirect_path")
    String redirectPath;
    @Autowired(name = "key_postCardData")
    Bundle postCardData;

    /**
     * Enables login only for an 11-character phone and a 6-character code. For example, a
     * 10-character phone with a 6-digit code leaves the button disabled. The length checks already
     * imply the non-empty checks.
     */
    private void initTitleViews() {
        Editable phoneEd = etPhone.getText();
        Editable codeEd = etCode.getText();
        if (phoneEd != null && !TextUtils.isEmpty(phoneEd.toString())
                && codeEd != null && !TextUtils.isEmpty(codeEd.toString())
                && phoneEd.toString().length() == 11 && codeEd.toString().length() == 6) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }

    }

    /**
     * setResult comes before onBackPressed so the result is attached before finish(). The redirect
     * still runs afterwards, because finish() does not end this method.
     */
    private void finishWithRedirect() {
        setResult(RESULT_OK);
        onBackPressed();
        // The history-refresh event is posted only together with a redirect, never on a plain
        // close.
        if (!TextUtils.isEmpty(redirectPath)) {
            ARouter.getInstance().build(redirectPath).with(postCardData).navigation();
            EventBus.getDefault().post(new EventRefreshHistoryList());
        }
    }

    private void hideKeyboard(){
        CommonUtils.hideKeyboard(this);
    }

    private void bindCodeWatcher() {
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon tracks whether the code is non-empty, and each edit re-checks
                // whether login can be enabled.
                if (editable != null && editable.length() > 0) {
                    ivCodeClear.setVisibility(View.VISIBLE);
                } else {
                    ivCodeClear.setVisibility(View.GONE);
                }
                initTitleViews();
            }

        });
    }

    private void bindPhoneWatcher() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // While the presenter's countdown runs, typing never re-enables the send button.
                // Otherwise 11 or more characters enable it, while onClick accepts exactly 11.
                if (!presenter.isCountingDown()) {
                    if (editable != null && editable.length() >= 11) {
                        tvSendCode.setEnabled(true);
                    } else {
                        tvSendCode.setEnabled(false);
                    }
                }
                if (editable != null && editable.length() > 0) {
                    ivPhoneClear.setVisibility(View.VISIBLE);
                } else {
                    ivPhoneClear.setVisibility(View.GONE);
                }
                initTitleViews();
            }
        });
    }

    private void initViews(){
        ivClose = findViewById(R.id.ivLoginClose);
        CommonUtils.adjustTopMargin(this,ivClose);
        ivClose.setOnClickListener(this);

        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        tvSendCode = findViewById(R.id.tvSendCode);
        tvSendCode.setOnClickListener(this);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        tvLoginProtocol = findViewById(R.id.tvLoginProtocol);
        ivPhoneClear = findViewById(R.id.ivPhoneClear);
        ivCodeClear = findViewById(R.id.ivCodeClear);
        //协议
        findViewById(R.id.tvUserProtocol).setOnClickListener(this);
        tvLoginProtocol.setOnClickListener(this);
        ivPhoneClear.setOnClickListener(this);
        ivCodeClear.setOnClickListener(this);

        etPhone.requestFocus();

        bindPhoneWatcher();
        bindCodeWatcher();

        //绑定获得焦点时的显示逻辑
        bindFocusClear(etCode,ivPhoneClear, ivCodeClear);
        // The two calls are mirrored: focusing either field hides the other field's clear icon, so
        // a focus change leaves at most one icon visible.
        bindFocusClear(etPhone,ivCodeClear, ivPhoneClear);

        //读取上次的手机号码
        String lastPhone = UserDataStore.getInstance().getLastPhone();
        // setText fires the phone watcher, so the send button and clear icon update for the
        // restored number. The selection puts the cursor after its last digit.
        if (!TextUtils.isEmpty(lastPhone)) {
            etPhone.setText(lastPhone);
            etPhone.setSelection(lastPhone.length());
        }
        // A failure in the privacy check or one-key login is only printed, which leaves the screen
        // usable for SMS login.
        try {
           boolean showTip = UserDataStore.getInstance().isPrivacyAccepted();
            if (!showTip) {
                PrivacyDialog.show2(this);
            } else {
               presenter.oneKeyLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x114 is the request code handleUserInfo uses for the role chooser. The result code is
        // ignored, so any return from the chooser finishes login.
        if (requestCode == 0x114) {
           finishWithRedirect();
        }
    }

    /**
     * Does not call super; it hides the keyboard, finishes, and plays only the bottom-out exit
     * animation.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        finish();
        overridePendingTransition(-1, R.anim.activity_bottom_out);
    }

    /**点击处理*/
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivLoginClose) {
            onBackPressed();
        } else if (id == R.id.tvSendCode) {
            // Validated again here because the watcher enables the button at 11 or more
            // characters, while a request needs exactly 11.
            String mobile = etPhone.getText().toString();
            if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                presenter.sendSmsCode(mobile);
            } else {
                reportError(getString(R.string.login_error_phone));
            }
        } else if (id == R.id.btnLogin) {
            String mobile = etPhone.getText().toString();
            String code = etCode.getText().toString();
            // Repeats the watcher's length rule in case a click arrives while the fields are
            // invalid.
            if (mobile.length() == 11 && code.length() == 6) {
                hideKeyboard();
                presenter.login2(this,mobile,code);
            } else {
                reportError(getString(R.string.login_info_error));
            }
        } else if (id == R.id.tvLoginProtocol) {
            hideKeyboard();
            WebRouter.openWebPage("https://app.example/policy.html");
        } else if (id == R.id.ivPhoneClear) {
            // Also clears the stored last phone, so initViews will not restore it next time.
            etPhone.setText("");
            UserDataStore.getInstance().setLastPhone("");
        } else if (id == R.id.ivCodeClear) {
            etCode.setText("");
        } else if ( id == R.id.tvUserProtocol) {
            hideKeyboard();
            WebRouter.openWebPage("https://app.example/detail.html");
        }
        // Runs after every branch, so each click is tracked whether or not its action went ahead.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Moves focus to the code field and keeps the send button disabled until the countdown ends.
     */
    @Override
    public void onSmsSent() {
        etCode.requestFocus();
        tvSendCode.setEnabled(false);
    }

    /**
     * 倒计时
     */
    @Override
    public void showCountdown(long left) {
        // The remaining seconds are inserted into the login_reget_code string; for example,
        // left=42 passes "42".
        tvSendCode.setEnabled(false);
        tvSendCode.setText(getString(R.string.login_reget_code, "" + left));
    }

    @Override
    public void resetSendButton() {
        // Restores the original label and re-enables the button; the phone watcher does not
        // re-check the length here.
        tvSendCode.setText(R.string.login_get_code);
        tvSendCode.setEnabled(true);
    }

    @Override
    public void clearCode() {
        // Focus is requested before clearing, so the code field's focus listener runs while the
        // old text is still there.
        etCode.requestFocus();
        etCode.setText("");
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initViews calls presenter methods, so the presenter must already exist when this runs.
        initViews();
    }

    /**
     * Acts only on gaining focus: it hides the other field's clear icon and shows this field's
     * icon only if it has text. Losing focus changes nothing.
     */
    private void bindFocusClear(EditText field, ImageView hideButton, ImageView clearButton) {
        field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideButton.setVisibility(View.GONE);
                    if (field.getText() != null
                            && field.getText().toString().length() > 0)
                        clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void handleUserInfo(UserInfoEntity entity) {
        //需要选择角色
        if (!(entity.getRole() >= 1)
                ||  entity.getGrade_id() < 1) {
            // Taken when role is below 1 or grade_id is below 1. For example, role 1 with grade_id
            // 0 still opens the chooser.
            ARouter.getInstance()
                    .build("/oralbook/chooseRoleDialog")
                    .navigation(this,0x114);
            return;
        }
        finishWithRedirect();
    }
}
