/*
 * Full-screen privacy consent dialog. The constructor inflates the layout and styles the status
 * bar at once, and dismisses if that fails. Disagreeing hides the content panel and logo and turns
 * the transparent mask into a tap target; its listener restores the panel and detaches itself.
 * Agreeing records acceptance in UserDataStore and dismisses. Two phrases of the body text become
 * clickable spans that open web pages, and show2 is the static entry that shows the dialog and
 * logs an event.
 */
package com.garrora.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.arouter.WebRouter;
import com.garrora.lib_common.R;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.utils.UserDataStore;

/**
 * 隐私的弹窗
 */
public class PrivacyDialog extends Dialog {

    /**
     * Full-screen mask behind the panel; it is clickable only while the content is hidden.
     */
    private View maskView;

    private View contentContainer;

    private View logoView;

    /**
     * Setup runs here rather than in onCreate, so the views exist as soon as the object is built.
     */
    public PrivacyDialog(Context context) {
        super(context, R.style.style_full);

        try {
            initViews();
            setupStatusBar();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    private void initViews() {
        setContentView(R.layout.common_dialog_privacy);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches are both ignored, so only the agree button dismisses
        // the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        View cancel = findViewById(R.id.tvPrivacyCancel);
        contentContainer = findViewById(R.id.rlPrivacyContent);
        maskView = findViewById(R.id.rlPrivacy);
        logoView = findViewById(R.id.ivPrivacyImg);
        // 不同意
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The content collapses but the dialog stays, keeping the mask over the screen;
                // tapping the mask brings the content back through expandListener.
                hideContent();
                maskView.setOnClickListener(expandListener);
                logEvent("privacy_disagree_click");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.tvPrivacyOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acceptance is stored before the dialog is dismissed.
                UserDataStore.getInstance().setPrivacyAccepted();
                dismiss();
                logEvent("privacy_agree_click");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        TextView usTxt = (TextView) findViewById(R.id.tvPrivacyContent);
        setPrivacySpans(usTxt);
    }

    /**
     * Removes itself from the mask first, so further mask taps do nothing while the content is
     * shown.
     */
    private View.OnClickListener expandListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            maskView.setOnClickListener(null);
            showContent();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    private void showContent() {
        // Restores the mask colour that hideContent cleared.
        maskView.setBackgroundColor(getContext().getResources().getColor(R.color.color_mask));
        contentContainer.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.VISIBLE);
    }

    private void hideContent() {
        maskView.setBackgroundColor(Color.TRANSPARENT);
        contentContainer.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
    }

    /**
     * 设置状态栏样式
     */
    private void setupStatusBar() {
        // From API 21 the content lays out under a black status bar; older versions get a
        // translucent status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(flag);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.BLACK);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Finds both phrases in the layout's text and puts a span on each. Only the second phrase's
     * absence is checked; when it is missing, the text is left plain. Example: text "Read User
     * Terms and Privacy Policy" with privacyStr "User Terms" gives privacyStart 5 and privacyEnd
     * 15.
     */
    private void setPrivacySpans(TextView textView) {
        String totalText = textView.getText().toString();
        String privacyStr = getContext().getString(R.string.privacy_user);
        String privacyItemStr = getContext().getString(R.string.privacy_item);
        // 获取可点击文字的开始和结束位置
        int privacyStart = totalText.indexOf(privacyStr);
        int privacyItemStart = totalText.indexOf(privacyItemStr);
        if (privacyItemStart < 0) {

            return;
        }
        SpannableString spannableString = new SpannableString(totalText);
        // End indexes are exclusive: with SPAN_INCLUSIVE_EXCLUSIVE below, each span covers start
        // through end-1.
        int privacyEnd = privacyStart + privacyStr.length();
        int privacyItemEnd = privacyItemStart + privacyItemStr.length();

        // Each span opens its page through WebRouter and draws in the theme colour without an
        // underline.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebRouter.openWebPage("https://docs.example/user/detail.html");
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getContext().getResources().getColor(R.color.theme_color));  //设置文字颜色
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyItemSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebRouter.openWebPage("https://docs.example/user/policy.html");
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getContext().getResources().getColor(R.color.theme_color));  //设置文字颜色
                ds.setUnderlineText(false);
            }
        };
        // 设置点击事件
        spannableString.setSpan(privacySpan, privacyStart, privacyEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyItemSpan, privacyItemStart, privacyItemEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置点击事件生效
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod, set just above, lets the TextView pass taps to the ClickableSpans;
        // without it the spans are drawn but do not respond.
        textView.setText(spannableString);
    }

    private static void logEvent(String tag) {
        TrackUtils.trackEvent(tag);
    }

    /**
     * 显示隐私政策弹窗
     */
    public static void show2(Context context) {
        // The show event is logged after show() returns.
        new PrivacyDialog(context).show();
        logEvent("privacy_tips_show");
    }
}
