/*
 * Drives the verification-code step of an account merge. It shows the phone number from tokenResp
 * and lets the user request a code; a 60-unit countdown starts only after the send succeeds. Once
 * the input reaches 6 characters the merge is submitted automatically. On success the new token
 * goes to the MergeListener after 2000; codes 13503 and 13516 fall back to listener.startMerge(3)
 * after 3000, the same path the skip button takes. Other errors clear the input so the user can
 * retry. startTime is set at construction and used by reportPageView to compute how long the page
 * was shown.
 */
package com.garrora.user.fusion.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrora.user.fusion.R;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.log.UmsLogger;
import com.garrora.user.fusion.net.ApiCallback;
import com.garrora.user.fusion.widget.TimeCountDownTextView;

import java.util.HashMap;

public class MergeCheckView {
    private Context context;
    private View rootView;
    private View clearButton;
    private TextView cancelButton;
    private TextView phoneText;
    private EditText codeInput;
    private TimeCountDownTextView getCodeButton;
    private TalAccResp.TokenResp tokenResp;
    private MergeListener listener;
    private long startTime;

    private AccMergeApi api;

    public MergeCheckView(Context context, TalAccResp.TokenResp tokenResp, MergeListener listener) {
        this.context = context;
        this.tokenResp = tokenResp;
        this.listener = listener;
        api = new AccMergeApi();

        // initViews must run first because fillPhone writes to phoneText, which only exists after
        // inflation; startTime is taken afterwards, so inflation time is not counted.
        initViews();
        fillPhone();
        startTime = System.currentTimeMillis();
    }

    private void submitMerge() {
        // Skip stays disabled while the request is pending, so it cannot start a second path; only
        // the ordinary error branch turns it back on.
        cancelButton.setEnabled(false);

        listener.showLoading(context.getResources().getString(R.string.tal_acc_merge_check_loading));
        api.mergeWithCode(tokenResp.tal_token, tokenResp.merge_info.manual_code, codeInput.getText().toString(), new ApiCallback<TalAccResp.TokenResp>() {

            @Override
            public void onSuccess(final TalAccResp.TokenResp resp) {
                // Skip stays disabled through the 2000 delay below, so the user cannot leave
                // between the success message and the token hand-off.
                cancelButton.setEnabled(false);

                listener.showLoading(context.getResources().getString(R.string.tal_acc_merge_check_success));
                // The page view is reported just before the token is handed on, so its duration
                // covers the wait for the success message.
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportPageView();
                        listener.onTokenResult(resp);
                    }
                }, 2000);
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                super.onError(errorMsg);
                //13503、13516：toast后延时交给listener处理
                if (errorMsg.getCode() == 13503 || errorMsg.getCode() == 13516) {
                    listener.showToast(errorMsg.getMsg(), true);
                    // Skip stays disabled during the 3000 wait, so the user cannot trigger
                    // startMerge(3) a second time before this one runs.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportPageView();
                            listener.startMerge(3);
                        }
                    }, 3000);
                } else {
                    cancelButton.setEnabled(true);
                    // Clearing the input fires afterTextChanged with length 0, which hides the
                    // clear button and cannot resubmit.
                    codeInput.setText("");

                    //直接toast，用户重新输入即可
                    listener.showToast(errorMsg.getMsg(), false);
                }
            }
        });
    }

    private void fillPhone() {
        phoneText.setText(tokenResp.merge_info.plat_info.phone);
    }

    private void bindListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText("");
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPageView();
                // The page view is reported before moving on, so the duration ends when skip is
                // tapped.
                UmsLogger.getInstance().logInteractive(null, context.getResources().getString(R.string.tal_acc_ums_01020100_cancel), "点击跳过");
                listener.startMerge(3);
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while there is text to clear.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

                // Submission fires whenever the length becomes exactly 6, for example pasting
                // "123456" submits once; deleting one character and typing another brings it back
                // to 6 and submits again.
                if (s.length() == 6) {
                    UmsLogger.getInstance().logInteractive(null, context.getResources().getString(R.string.tal_acc_ums_01020100_merge), "合并");
                    submitMerge();
                }
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsLogger.getInstance().logInteractive(null, context.getResources().getString(R.string.tal_acc_ums_01020100_code), "点击发送验证码");
                sendVerifyCode();
            }
        });
    }

    private void initViews() {
        rootView = View.inflate(context, R.layout.page_accmerge_check, null);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_page_merge_check_cancel);
        getCodeButton = (TimeCountDownTextView) rootView.findViewById(R.id.tv_page_merge_check_get_code);
        // The countdown widget is given a duration of 60 here, before any click can start it.
        getCodeButton.setTimeDuration(60);
        phoneText = (TextView) rootView.findViewById(R.id.tv_page_merge_check_phone);
        codeInput = (EditText) rootView.findViewById(R.id.et_page_merge_check_code);
        clearButton = rootView.findViewById(R.id.iv_page_merge_check_code_clear);

        // Listeners are bound only after every view is found, so their handlers never see a null
        // field.
        bindListeners();
    }

    private void reportPageView() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("start", startTime + "");
        // With startTime 1000 and a current time of 4500, duration is 3500; end reads the clock
        // again, so it can differ slightly from start plus duration.
        extra.put("duration", (System.currentTimeMillis() - startTime) + "");
        extra.put("end", System.currentTimeMillis() + "");
        UmsLogger.getInstance().logShow(extra, context.getResources().getString(R.string.pv_tal_acc_ums_01020100), "验证页");
    }

    private void sendVerifyCode() {
        listener.showLoading(context.getResources().getString(R.string.tal_acc_merge_send_loading));
        api.sendCode(tokenResp.tal_token, new ApiCallback<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp resp) {
                // The countdown begins only on success, so a failed send leaves the button ready
                // to try again.
                getCodeButton.startCountDown();
                listener.hideLoading();
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                super.onError(errorMsg);
                listener.hideLoading();
                listener.showToast(errorMsg.getMsg(), false);
            }
        });
    }

    public View getView() {
        return rootView;
    }
}
