/*
 * Shows a full-screen update prompt with a version title, a scrollable description, an update
 * button and an optional close icon. The setters store values in fields, and the title and
 * description setters also push text to the views once they exist. onCreate inflates the layout
 * and applies every stored value, so text may be set before or after showing. The listeners and
 * the close-icon flag are read only in onCreate, so they must be set before the first show.
 */
package com.garrora.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrora.update.R;

public class UpdateDialog extends Dialog {

    private CharSequence version = "";
    private CharSequence info = "";
    private boolean infoVisible = true;
    private boolean hideDismiss;
    private int layoutRes = R.layout.dialog_update;
    private TextView infoView;
    private TextView titleView;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public UpdateDialog(Context context) {
        this(context, R.style.dialog_default_style);
    }

    /**
     * MATCH_PARENT width and height make the window fill the screen instead of wrapping the
     * layout.
     */
    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    /**
     * Before onCreate infoView is null, so the text is only kept for onCreate to apply.
     */
    public void setInfo(CharSequence info) {
        this.info = info;
        if (infoView != null) infoView.setText(info);
    }

    public void setInfoVisible(boolean infoVisible) {
        this.infoVisible = infoVisible;
        if (infoView != null) {
            infoView.setVisibility(infoVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setVersion(CharSequence version) {
        this.version = version;
        if (titleView != null) {
            titleView.setText("发现新版本" + version);
        }
    }

    public void setHideDismiss(boolean hideDismiss) {
        this.hideDismiss = hideDismiss;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        infoView = (TextView) findViewById(R.id.update_info);
        titleView = (TextView) findViewById(R.id.tv_update_title);
        View updateView = findViewById(R.id.btnUpdate);
        View dissmiss = findViewById(R.id.iv_dismiss);
        titleView.setText("发现新版本V" + version);
        infoView.setText(info);
        // The movement method lets long descriptions scroll inside the TextView itself;
        // scrollTo(0, 0) starts it at the top.
        infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        infoView.scrollTo(0, 0);
        setInfoVisible(infoVisible);
        if (infoView != null) {
            infoView.setVisibility(infoVisible ? View.VISIBLE : View.GONE);
        }
        updateView.setOnClickListener(confirmListener);
        // For forced updates the close icon is hidden and gets no listener, leaving only the
        // update button.
        if (this.hideDismiss) {
            dissmiss.setVisibility(View.GONE);
        } else {
            dissmiss.setVisibility(View.VISIBLE);
            dissmiss.setOnClickListener(cancelListener);
        }
    }
}
