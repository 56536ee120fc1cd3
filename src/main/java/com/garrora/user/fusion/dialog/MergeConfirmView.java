/*
 * Builds the confirmation page of an account merge from tokenResp.merge_info: the phone number, an
 * optional email, and two groups of tip lines. The user must tick the acceptance row before
 * confirming. When manual_type is not 1, confirm calls requestTokenWithTag and passes the returned
 * token to the MergeListener; when it is 1, the request is skipped and the listener is asked to
 * show the success page. Cancel, and error codes 13503 and 13516, lead to listener.startMerge(1).
 * startTime is never set here, so the host must call setStartTime before reported durations mean
 * anything; otherwise start is 0 and duration equals the current clock time.
 */
package com.garrora.user.fusion.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrora.user.fusion.R;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccMergeInfo;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.log.UmsLogger;
import com.garrora.user.fusion.net.ApiCallback;
import com.garrora.user.fusion.util.AppUtils;
import com.garrora.user.fusion.util.ImageUtils;
import com.garrora.user.fusion.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class MergeConfirmView {

    private Context context;
    private TalAccResp.TokenResp tokenResp;
    private AccMergeApi api;
    private MergeListener listener;
    private View rootView;

    private TextView titleText;
    private TextView phoneText;
    private TextView emailText;
    private View acceptCheckbox;
    private View acceptRow;
    private TextView cancelButton;
    private FrameLayout confirmButton;
    private LinearLayout tipsLayout;
    private View loadingView;
    private View successIcon;


    private long startTime;

    public MergeConfirmView(Context context, int confirmWidth, int confirmHeight, TalAccResp.TokenResp tokenResp, MergeListener listener) {
        this.context = context;
        this.tokenResp = tokenResp;
        this.listener = listener;
        api = new AccMergeApi();

        // fillData writes into views that initViews creates, so this order is required.
        initViews(confirmWidth, confirmHeight);
        fillData();
    }

    private void initViews(int width, int height) {
        rootView = View.inflate(context, R.layout.page_acc_merge_confirm, null);
        titleText = (TextView) rootView.findViewById(R.id.tv_page_acc_merge_title);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_page_acc_merge_cancel);
        phoneText = (TextView) rootView.findViewById(R.id.tv_page_acc_merge_phone);
        emailText = (TextView) rootView.findViewById(R.id.tv_page_acc_merge_email);
        TextView confirmText = (TextView) rootView.findViewById(R.id.tv_page_acc_merge_confirm);
        confirmButton = (FrameLayout) rootView.findViewById(R.id.fl_page_acc_merge_confirm);
        acceptRow = rootView.findViewById(R.id.ll_page_acc_merge_accept);
        acceptCheckbox = rootView.findViewById(R.id.iv_page_acc_merge_accept);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_page_acc_merge_tips);
        loadingView = rootView.findViewById(R.id.loading_page_acc_merge_confirm);
        successIcon = rootView.findViewById(R.id.iv_page_acc_merge_confirm_success);

        // The confirm background is built at the size given to the constructor, so it matches that
        // button's dimensions.
        confirmButton.setBackgroundDrawable(ImageUtils.createButtonDrawable(width, height));

        bindListeners();
    }

    private void submitMerge() {
        // Both buttons are disabled and a spinner is shown for as long as the request is pending,
        // which blocks double submission and leaving mid-request.
        loadingView.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
        cancelButton.setEnabled(false);
        api.requestTokenWithTag(tokenResp.tal_token, tokenResp.merge_info.manual_code, new ApiCallback<TalAccResp.TokenResp>() {
            @Override
            public void onSuccess(final TalAccResp.TokenResp resp) {
                confirmButton.setEnabled(true);
                // Removing the click listener means later taps on the re-enabled button do
                // nothing, so the merge cannot be sent twice.
                confirmButton.setOnClickListener(null);

                loadingView.setVisibility(View.GONE);
                successIcon.setVisibility(View.VISIBLE);
                cancelButton.setEnabled(false);

                // A zero delay still queues the hand-off to run after this callback returns rather
                // than inside it.
                confirmButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportPageView();
                        listener.onTokenResult(resp);
                    }
                }, 0);
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                super.onError(errorMsg);
                //13503、13516：toast后延时交给listener处理
                if (errorMsg.getCode() == 13503 || errorMsg.getCode() == 13516) {
                    // Only the spinner is hidden; both buttons stay disabled during the 3000 wait,
                    // so nothing else can run before startMerge(1).
                    loadingView.setVisibility(View.GONE);
                    listener.showToast(errorMsg.getMsg(), true);
                    confirmButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reportPageView();
                            listener.startMerge(1);
                        }
                    }, 3000);
                } else {
                    // Other errors restore both buttons so the user can confirm again or skip.
                    loadingView.setVisibility(View.GONE);
                    confirmButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                    listener.showToast(errorMsg.getMsg(), false);
                }
            }
        });
    }

    private void fillData() {
        titleText.setText(context.getResources().getString(R.string.tal_acc_merge_title));

        phoneText.setText(tokenResp.merge_info.plat_info.phone);

        //邮箱可能是空
        if (!TextUtils.isEmpty(tokenResp.merge_info.plat_info.email)) {
            emailText.setText(tokenResp.merge_info.plat_info.email);
            emailText.setVisibility(View.VISIBLE);
        } else {
            emailText.setVisibility(View.GONE);
        }

        // Each missing piece is skipped: a null texts object or a null list adds no tips.
        // Highlight lines are added before fixed lines, each with a 5dp top margin; highlight
        // lines use the selected style and fixed lines the plain one.
        TalAccMergeInfo.MergeTips mTips = tokenResp.merge_info.texts;
        if (null != mTips) {
            List<String> mTipsHighlights = mTips.highlight;
            if (null != mTipsHighlights) {
                for (String tipsString : mTipsHighlights) {
                    LinearLayout.LayoutParams tipsViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tipsViewParams.topMargin = AppUtils.dpToPx(context, 5);
                    tipsLayout.addView(createTipView(tipsString, true), tipsViewParams);
                }
            }

            // This reads the same texts object as mTips, which was already checked for null above.
            List<String> mTipsFixed = tokenResp.merge_info.texts.fixed;
            if (null != mTipsFixed) {
                for (String tipsString : mTipsFixed) {
                    LinearLayout.LayoutParams tipsViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tipsViewParams.topMargin = AppUtils.dpToPx(context, 5);
                    tipsLayout.addView(createTipView(tipsString, false), tipsViewParams);
                }
            }
        }
    }

    private void bindListeners() {
        acceptRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> extra = new HashMap<>();
                // The state is logged before the toggle, so tapping an unticked row logs "false"
                // and then ticks it.
                extra.put("checked", acceptCheckbox.isSelected() + "");
                UmsLogger.getInstance().logInteractive(extra, context.getResources().getString(R.string.tal_acc_ums_01020000_check), "点击同意授权");

                // The checkbox view's selected flag is the only record of acceptance, and the
                // confirm handler reads it.
                acceptCheckbox.setSelected(!acceptCheckbox.isSelected());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportPageView();
                UmsLogger.getInstance().logInteractive(null, context.getResources().getString(R.string.tal_acc_ums_01020000_cancel), "点击跳过");
                listener.startMerge(1);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("checked", acceptCheckbox.isSelected() + "");
                UmsLogger.getInstance().logInteractive(extra, context.getResources().getString(R.string.tal_acc_ums_01020000_confirm), "点击授权登录");

                // Without acceptance, the row shakes along X from 0 toward 35 over 1500 with the
                // elastic curve, and no request is sent.
                if (!acceptCheckbox.isSelected()) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(acceptRow, "translationX", 0, 35);
                    animator.setInterpolator(new ElasticInterpolator(0.1F));
                    animator.setDuration(1500);
                    animator.start();
                    return;
                }

                // manual_type 1 needs no token request; the page view is reported and the listener
                // shows the success page directly.
                if (tokenResp.merge_info.manual_type != 1) {
                    submitMerge();
                } else {
                    reportPageView();
                    listener.showMergeSuccessPage();
                }
            }
        });
    }

    /**
     * Uses the same timing fields as the check page but logs under this page's id; accurate times
     * depend on setStartTime having been called.
     */
    private void reportPageView() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("start", startTime + "");
        extra.put("duration", (System.currentTimeMillis() - startTime) + "");
        extra.put("end", System.currentTimeMillis() + "");
        UmsLogger.getInstance().logShow(extra, context.getResources().getString(R.string.pv_tal_acc_ums_01020000), "合并页");
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public View getView() {
        return rootView;
    }

    /**
     * An inner, non-static class, so each instance holds a reference to its MergeConfirmView;
     * period sets how long each swing lasts as a share of the animation.
     */
    public class ElasticInterpolator implements Interpolator {

        private float period;

        public ElasticInterpolator(float period) {
            this.period = period;
        }

        @Override
        public float getInterpolation(float t) {
            // A swing that shrinks by 2^(-10t). With period 0.1, at t=0 the sine term is sin(-π/2)
            // = -1; at t=1 it is sin(19.5π) = -1 times about 0.001. The row therefore starts at
            // -35, swings about ten times, and settles back near 0.
            return (float) (Math.pow(2, -10 * t) * Math.sin((t - period / 4) * (2 * Math.PI) / period));
        }
    }

    /**
     * 生成提示View
     *
     * @param selected 是否选中，因为选中和默认样式不一样
     */
    private View createTipView(String string, boolean selected) {
        // Builds one tip row: a small dot followed by the text, centred vertically.
        LinearLayout tipView = new LinearLayout(context);
        tipView.setOrientation(LinearLayout.HORIZONTAL);
        tipView.setGravity(Gravity.CENTER_VERTICAL);

        int textColor;
        int circleColor;
        // Selected tips use the same colour for text and dot; plain tips use a darker grey for the
        // text and a lighter grey for the dot.
        if (selected) {
            textColor = Color.parseColor("#F08D00");
            circleColor = Color.parseColor("#F08D00");
        } else {
            textColor = Color.parseColor("#858C96");
            circleColor = Color.parseColor("#ADB4BE");
        }

        // 圆点
        ImageView circleView = new CircleImageView(context);
        // The oval background, drawn on a 4dp square, is what makes the dot round.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(circleColor);
        circleView.setBackgroundDrawable(drawable);

        // 文案
        TextView textView = new TextView(context);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setText(string);

        int circleSize = AppUtils.dpToPx(context, 4);
        LinearLayout.LayoutParams ciropParams = new LinearLayout.LayoutParams(circleSize, circleSize);
        // Keeps a 6dp gap between the dot and the text.
        ciropParams.rightMargin = AppUtils.dpToPx(context, 6);
        tipView.addView(circleView, ciropParams);
        // The text is added with the layout's default parameters.
        tipView.addView(textView);

        return tipView;
    }
}
