/*
 * Configurable alert dialog with an optional header image, title, message and up to two buttons.
 * Setters can run before the dialog is shown: they store values in fields and also touch the views
 * if those already exist. onCreate inflates the layout, looks up the views and replays the stored
 * state through setTitle, updateContent, updateOkButton, updateCancelButton and bindExtraClicks.
 * The colour and size fields hold sentinel values that mean the layout's own style is kept.
 */
package com.garrora.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrora.lib_common.R;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class CustomDialog extends Dialog {

    /**
     * Used by the button setters to look up their default strings.
     */
    private Context context;

    private TextView titleView;
    private TextView messageView;
    private ImageView headerView;
    private TextView okButton;
    private TextView cancelButton;

    /**
     * Header drawable. A value of -1 makes updateContent hide the header, and setHeaderType
     * overwrites this field.
     */
    private int headerResId = R.mipmap.exception_header;
    private CharSequence title = "";
    private CharSequence message = "";
    private CharSequence okText = "";
    private CharSequence cancelText = "";

    /**
     * -99999999 marks a colour as unset; the update methods and setTitle call setTextColor only
     * when the field differs from it.
     */
    private int titleColor = -99999999;
    private int messageColor = -99999999;
    private int okTextColor = -99999999;
    private int cancelTextColor = -99999999;
    /**
     * -1.0E8F marks a text size as unset in the same way for setTextSize.
     */
    private float titleSize = -1.0E8F;
    private float messageSize = -1.0E8F;
    private float okTextSize = -1.0E8F;
    private float cancelTextSize = -1.0E8F;

    private View.OnClickListener okClickListener;
    private View.OnClickListener cancelClickListener;

    /**
     * Visibility flags read by onCreate's update methods. Title and cancel start off, and
     * setCancelButton is the only code that turns cancel on.
     */
    private boolean showOk = true;
    private boolean showCancel = false;
    private boolean showTitle = false;
    private boolean showMessage = true;

    private int layoutResId;

    /**
     * Maps view ids to listeners that bindExtraClicks attaches after the standard views are wired.
     */
    private HashMap<Integer, View.OnClickListener> extraClickListeners = new HashMap<>();

    /**
     * The constructor chain passes -1 as the layout, so nothing is inflated during construction.
     * The normal layout id is only assigned afterwards, for onCreate to inflate.
     */
    public CustomDialog(Context context) {
        this(context, R.style.dialog_default_style);
        this.layoutResId = R.layout.common_dialog_normal;
    }

    public CustomDialog(Context context, int themeResId) {
        this(context, -1, themeResId);
        this.layoutResId = R.layout.common_dialog_normal;
    }

    /**
     * Shows and styles the cancel button from the stored fields, or hides it with GONE when
     * setCancelButton was never called.
     */
    private void updateCancelButton() {
        if (showCancel) {
            cancelButton.setVisibility(View.VISIBLE);
            if (-99999999 != cancelTextColor) {
                cancelButton.setTextColor(cancelTextColor);
            }

            if (-1.0E8F != cancelTextSize) {
                cancelButton.setTextSize(cancelTextSize);
            }

            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(cancelClickListener);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * A layout id other than -1 is inflated at once and remembered; onCreate inflates layoutResId
     * again. The window attributes are then set to fill the screen in both directions.
     */
    public CustomDialog(Context context, int layoutResId, int theme) {
        super(context, theme);
        this.context = context;
        if (-1 != layoutResId) {
            setContentView(layoutResId);
            this.layoutResId = layoutResId;
        }
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Applies the stored ok text and listener, plus any colour and size that are not sentinels.
     * When ok is switched off, the cancel button gets the corner background drawable instead.
     */
    private void updateOkButton() {
        if (showOk) {
            okButton.setVisibility(View.VISIBLE);
            if (-99999999 != okTextColor) {
                okButton.setTextColor(okTextColor);
            }

            if (-1.0E8F != okTextSize) {
                okButton.setTextSize(okTextSize);
            }

            okButton.setText(okText);
            okButton.setOnClickListener(okClickListener);
        } else {
            cancelButton.setBackgroundResource(R.drawable.dialog_rb_lb_corner_bg);
        }


    }

    /**
     * Converts the dp values to pixels and applies them only if the title's layout params carry
     * margins. titleView is used without a null check, so onCreate must already have run.
     */
    public void setTitleMargin(int topDp, int bottomDp) {
        ViewGroup.LayoutParams LayoutParams = titleView.getLayoutParams();
        if (LayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) LayoutParams;
            layoutParams.topMargin = DensityUtils.dp2px(getContext(), topDp);
            layoutParams.bottomMargin = DensityUtils.dp2px(getContext(), bottomDp);
            titleView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stores the flag so that onCreate honours it; the view is changed now only if it already
     * exists.
     */
    public void setTitleVisible(boolean visible) {
        showTitle = visible;
        if (titleView != null) {
            titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The views must be looked up before the update calls, because each of those uses them
     * directly. Any exception, such as a layout lacking one of these ids, is logged and leaves the
     * rest of the setup undone.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.layoutResId);

        try {
            this.titleView = this.findViewById(R.id.custom_dialog_title);
            this.messageView = this.findViewById(R.id.custom_dialog_message);
            this.headerView = this.findViewById(R.id.custom_dialog_header);
            this.okButton = this.findViewById(R.id.custom_dialog_ok);
            this.cancelButton = this.findViewById(R.id.custom_dialog_cancel);

            // Replays the stored title. Visibility follows from emptiness, so the default empty
            // title keeps the title view hidden.
            setTitle(title);

            updateContent();
            updateOkButton();
            updateCancelButton();
            bindExtraClicks();
        } catch (Exception e) {
            LogUtils.logError("custom dialog:" + e.getMessage());
        }
    }

    /**
     * Visibility comes from the text: null or empty text hides the title, and any other text shows
     * it. Colour and size are applied only when the view exists and the fields are not sentinels.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        this.showTitle = !TextUtils.isEmpty(title);
        setTitleVisible(showTitle);
        if (null != title) {
            this.title = title;
            if (null != titleView) {
                titleView.setText(title);
                if (-99999999 != titleColor) {
                    titleView.setTextColor(titleColor);
                }

                if (-1.0E8F != titleSize) {
                    titleView.setTextSize(titleSize);
                }
            }
        }
    }

    /**
     * Empty or null text turns the ok button off but still stores the default string. For example,
     * setOkButton("", l) leaves showOk false and okText set to R.string.ok. If the button exists,
     * the given colour and size go straight onto it; before onCreate they are only stored, and
     * updateOkButton filters them later.
     */
    public void setOkButton(CharSequence okText, int okTextColor, float okTextSize, View.OnClickListener okClickListener) {
        this.showOk = !TextUtils.isEmpty(okText);
        this.okText = TextUtils.isEmpty(okText) ? this.context.getString(R.string.ok) : okText;
        this.okTextColor = okTextColor;
        this.okTextSize = okTextSize;
        this.okClickListener = okClickListener;
        if (null != this.okButton) {
            this.okButton.setText(this.okText);
            this.okButton.setTextColor(this.okTextColor);
            this.okButton.setTextSize(this.okTextSize);
            this.okButton.setOnClickListener(okClickListener);
        }
    }

    /**
     * Passes the colour and size sentinels so that updateOkButton keeps the layout's styling.
     */
    public void setOkButton(CharSequence okText, View.OnClickListener okClickListener) {
        this.setOkButton(okText, -99999999, -1.0E8F, okClickListener);
    }

    /**
     * Works like setTitleVisible, for the message view; updateContent applies the flag again in
     * onCreate.
     */
    public void setMessageVisible(boolean visible) {
        this.showMessage = visible;
        if (messageView != null) {
            messageView.setVisibility(showMessage ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null is ignored and keeps the previous message. Unlike setTitle, this leaves visibility
     * alone, so empty text still leaves the view shown.
     */
    public void setMessage(CharSequence message) {
        if (null != message) {
            this.message = message;
            if (null != this.messageView) {
                this.messageView.setText(message);
            }
        }
    }

    /**
     * Any call turns the cancel button on, and empty or null text falls back to R.string.cancel.
     * When the button already exists, it is updated the same way as in setOkButton.
     */
    public void setCancelButton(CharSequence cancelText, int cancelTextColor, float cancelTextSize, View.OnClickListener cancelClickListener) {
        this.showCancel = true;
        this.cancelText = TextUtils.isEmpty(cancelText) ? this.context.getString(R.string.cancel) : cancelText;
        this.cancelTextColor = cancelTextColor;
        this.cancelTextSize = cancelTextSize;
        this.cancelClickListener = cancelClickListener;
        if (null != this.cancelButton) {
            this.cancelButton.setText(this.cancelText);
            this.cancelButton.setTextColor(this.cancelTextColor);
            this.cancelButton.setTextSize(this.cancelTextSize);
            this.cancelButton.setOnClickListener(cancelClickListener);
        }
    }

    /**
     * The size sentinel keeps the layout's text size; the colour is used as given.
     */
    public void setCancelButton(CharSequence cancelText, int cancelTextColor, View.OnClickListener cancelClickListener) {
        this.setCancelButton(cancelText, cancelTextColor, -1.0E8F, cancelClickListener);
    }

    /**
     * Applies the message text, its visibility and any style that is not a sentinel. Then it sets
     * the header: a headerResId of -1 hides the image, and any other value becomes its drawable.
     */
    private void updateContent() {
        messageView.setText(message);
        setMessageVisible(showMessage);
        if (-99999999 != messageColor) {
            messageView.setTextColor(messageColor);
        }

        if (-1.0E8F != messageSize) {
            messageView.setTextSize(messageSize);
        }

        boolean headerVisible = headerResId != -1;
        if (headerVisible) {
            headerView.setImageResource(headerResId);
        } else {
            headerView.setVisibility(View.GONE);
        }

    }

    /**
     * Only records the drawable, which takes effect when onCreate runs updateContent, so call this
     * before the dialog is first shown. Unknown strings give -1 and hide the header. A null type
     * throws NullPointerException from the String switch.
     */
    public void setHeaderType(String type) {

        switch (type) {
            case "exception":
                headerResId = R.mipmap.exception_header;
                break;
            case "recognizing":
                headerResId = R.mipmap.recognizing_header;
                break;
            case "unrecognize":
                headerResId = R.mipmap.unrecognize_header;
                break;
            case "scanner":
                headerResId = R.mipmap.qrcode_scanner_header;
                break;
            case "warning":
                headerResId = R.mipmap.dialog_header_warning;
                break;
            default:
                headerResId = -1;
                break;
        }

    }

    /**
     * Looks up each mapped id in the inflated layout and attaches its listener, skipping ids the
     * layout lacks and null listeners.
     */
    private void bindExtraClicks() {
        if (extraClickListeners != null && extraClickListeners.size() != 0) {
            for (Map.Entry<Integer, View.OnClickListener> clickList : extraClickListeners.entrySet()) {
                View view = findViewById(clickList.getKey());
                if (view != null && clickList.getValue() != null) {
                    view.setOnClickListener(clickList.getValue());
                }
            }
        }
    }

    /**
     * The argument goes to setTextColor as a colour value, and only once the button exists after
     * onCreate; nothing is stored for later.
     */
    public void setCancelTextColor(int resId) {
        if (cancelButton != null) {
            cancelButton.setTextColor(resId);
        }
    }


}
