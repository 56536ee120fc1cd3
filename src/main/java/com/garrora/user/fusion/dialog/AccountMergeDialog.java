/*
 * Hosts an account merge flow in a dialog. A confirm view is placed in a content container, and it
 * and a later check view call back through a MergeListener built here. That listener drives a
 * loading overlay showing either a spinner or a success icon with text, a custom centred toast,
 * and the switch from confirm view to success view. It also handles the final outcomes: the dialog
 * dismisses itself and reports the token to the caller's callback, updated with any non-empty
 * code, token or id. A layout listener detects orientation changes and rebuilds the layout,
 * keeping the success view if one exists or recreating the confirm view otherwise.
 */
package com.garrora.user.fusion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrora.user.fusion.R;
import com.garrora.user.fusion.net.ApiCallback;
import com.garrora.user.fusion.core.SdkHolder;
import com.garrora.user.fusion.core.TalAccLoginManager;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccMergeResult;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.log.UmsLogger;
import com.garrora.user.fusion.util.AppUtils;

public class AccountMergeDialog extends Dialog {

    private TalAccResp.TokenResp tokenResp;

    private RelativeLayout container;
    private View loadingView;
    private View loadingSpinner;
    private TextView loadingText;
    private View successIcon;
    private View maskView;
    private ApiCallback<TalAccResp.TokenResp> callback;
    private MergeConfirmView contentView;
    private MergeCheckView successView;
    private Toast toast;
    private TextView toastText;
    private AccMergeApi merger;
    private MergeListener listener;
    private Context context;
    private int accountType;
    private int scene;
    /**
     * Token handed to each new confirm view; the constructor sets it to the same object as
     * tokenResp.
     */
    private TalAccResp.TokenResp currentToken;
    private volatile int orientation;

    public AccountMergeDialog(Context context, int accountType, int scene, TalAccResp.TokenResp tokenResp, ApiCallback<TalAccResp.TokenResp> callback) {
        super(context, R.style.Transparent);
        this.tokenResp = tokenResp;
        this.callback = callback;
        merger = new AccMergeApi();
        // Built before initContentView because the confirm view created there receives this
        // listener.
        listener = createMergeListener();
        this.context = context;
        this.accountType = accountType;
        this.scene = scene;
        this.currentToken = tokenResp;
        // Captured before the first layout so that pass is not mistaken for a rotation.
        orientation = context.getResources().getConfiguration().orientation;
        initContentView();
    }

    /**
     * Rebuilds the whole dialog content; runs again on orientation changes before the success page
     * is shown, so it resets the layout and replaces the confirm view with a fresh one built from
     * currentToken.
     */
    private void initContentView() {
        initViews();
        contentView = new MergeConfirmView(context, accountType, scene, currentToken, listener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(contentView.getView(), params);

        // A Dialog keeps one show listener, so registering again on each rebuild points it at the
        // current confirm view, whose start time it stamps.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (contentView != null) {
                    contentView.setStartTime(System.currentTimeMillis());
                }
            }
        });

    }

    /**
     * Sets a fresh layout and re-resolves every view field, so earlier references point to
     * discarded views; callers re-add their page to the new container afterwards.
     */
    private void initViews() {
        setContentView(R.layout.dialog_account_merge);
        container = findViewById(R.id.rl_dialog_account_merge_content);
        loadingView = findViewById(R.id.rl_dialog_account_merge_loading_view);
        loadingSpinner = findViewById(R.id.loading_dialog_acc_merge);
        loadingText = findViewById(R.id.tv_dialog_acc_merge_loading);
        successIcon = findViewById(R.id.iv_dialog_acc_merge_success);
        maskView = findViewById(R.id.v_dialog_acc_merge_mask);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mask only logs and does not close the dialog; the event id depends on
                // whether the success page has been shown.
                if (successView == null) {
                    UmsLogger.getInstance().logInteractive(null, getContext().getResources().getString(R.string.tal_acc_ums_01020000_mask), "点击蒙层");
                } else {
                    UmsLogger.getInstance().logInteractive(null, getContext().getResources().getString(R.string.tal_acc_ums_01020100_mask), "点击蒙层");
                }
            }
        });
        findViewById(R.id.fl_dialog_acc_merge_root).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int current = v.getResources().getConfiguration().orientation;
                // The stored value is updated before rebuilding so the rebuild's own layout pass
                // does not trigger again.
                if (current != orientation) {
                    orientation = current;
                    if (successView != null) {
                        // A view with a parent cannot be added elsewhere, so the success view is
                        // detached and moved into the new container, keeping its state across
                        // rotation.
                        container.removeView(successView.getView());
                        initViews();
                        container.addView(successView.getView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    } else {
                        initContentView();
                    }
                }
            }
        });
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows the finished state: the text with the success icon while the spinner is hidden;
     * INVISIBLE keeps the spinner's space so the text does not shift.
     */
    private void showLoading(String text) {
        loadingText.setText(text);
        loadingView.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.INVISIBLE);
        successIcon.setVisibility(View.VISIBLE);
    }

    private MergeListener createMergeListener() {
        return new MergeListener() {
            @Override
            public void startMerge(int dispatchType) {
                // The dialog closes immediately, and the merge request runs without it; the caller
                // receives onSuccess whether the request succeeds or fails.
                dismiss();
                merger.fetchMergeInfo(tokenResp.tal_token, dispatchType, new ApiCallback<TalAccMergeResult>() {
                    @Override
                    public void onSuccess(TalAccMergeResult result) {
                        // A non-empty code from the result replaces the token's code, while an
                        // empty one keeps the existing code.
                        if(!TextUtils.isEmpty(result.code)){
                            tokenResp.code = result.code;
                        }
                        callback.onSuccess(tokenResp);
                    }

                    @Override
                    public void onError(TalAccErrorMsg error) {
                        // After the base error handling, the caller is still told of success, with
                        // the token unchanged.
                        super.onError(error);
                        callback.onSuccess(tokenResp);
                    }
                });
            }

            @Override
            public void showLoading(String tipText) {
                AccountMergeDialog.this.showLoading(tipText);
            }


            @Override
            public void hideLoading() {
                AccountMergeDialog.this.hideLoading();
            }

            @Override
            public void onTokenResult(TalAccResp.TokenResp in) {
                // Only non-empty fields are copied into tokenResp, so blank values never erase
                // existing ones; an incoming token with only tal_id set changes just tal_id.
                dismiss();
                if(!TextUtils.isEmpty(in.code)){
                    tokenResp.code = in.code;
                }
                if(!TextUtils.isEmpty(in.tal_token)){
                    tokenResp.tal_token = in.tal_token;
                }
                // A new tal_id is also stored on the SDK config source, which must be a
                // TalAccLoginManager for the cast to succeed.
                if(!TextUtils.isEmpty(in.tal_id)){
                    tokenResp.tal_id = in.tal_id;
                    ((TalAccLoginManager) SdkHolder.getConfigSource()).setTalId(in.tal_id);
                }
                callback.onSuccess(tokenResp);
            }

            @Override
            public void showMergeSuccessPage() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Once successView exists, mask logging and rotation handling switch to their
                // success-page branches.
                successView = new MergeCheckView(getContext(), tokenResp, listener);
                container.removeView(contentView.getView());
                container.addView(successView.getView(), params);
            }

            @Override
            public void showToast(String msg, boolean longTime) {
                // An open loading overlay is hidden first so it does not stay over the content
                // while the toast shows.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    hideLoading();
                }
                AccountMergeDialog.this.showToast(msg, longTime);
            }

            @Override
            public void showProgress(String msg) {
                AccountMergeDialog.this.showProgress(msg);
            }
        };
    }

    /**
     * Counterpart of showLoading: the spinner is visible, the success icon is hidden and the
     * overlay text is set to msg.
     */
    private void showProgress(String msg) {
        loadingText.setText(msg);
        loadingView.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * The toast and its text view are created once and reused across calls; duration is set on
     * every call, so the initial short duration is only a default.
     */
    private void showToast(String msg, boolean longTime) {
        if (toast == null) {
            toast = new Toast(getContext());
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        if (toastText == null) {
            toastText = new TextView(getContext());
            // Pads 10 dp on every side, converted to pixels for the current screen.
            int padding = AppUtils.dpToPx(getContext(), 10.0F);
            toastText.setPadding(padding, padding, padding, padding);
            toastText.setBackgroundResource(R.drawable.shape_cornsers_8dp_c4000000);
            toastText.setTextColor(Color.parseColor("#ffffff"));
        }
        toast.setDuration(longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toastText.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastText);
        toast.show();
    }
}
