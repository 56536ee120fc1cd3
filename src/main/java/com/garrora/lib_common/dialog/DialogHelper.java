/*
 * Static factories for two dialog kinds. showOneButtonDialog builds a one-button dialog and shows
 * it at once. createConfirmDialog configures a CustomDialog and returns it unshown, so the caller
 * must call show().
 */
package com.garrora.lib_common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.lib_common.R;

public class DialogHelper {

    /**
     * tip becomes the title and content becomes the button label; empty strings leave the layout's
     * own text.
     */
    public static void showOneButtonDialog(Context context, String tip, String content, boolean canCancelable, DialogInterface.OnDismissListener onDismissListener){
        OneButtonDialog dialog = new OneButtonDialog(context);
        dialog.setTitleText(tip);
        dialog.setOkText(content);
        dialog.setCancelable(canCancelable);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    /**
     * 不想显示取消 传空字符串 ""
     */
    public static CustomDialog createConfirmDialog(Context ctx,
                                                   String type,
                                                   CharSequence title,
                                                   CharSequence content,
                                                   CharSequence okText,
                                                   CharSequence cancelText,
                                                   boolean canCancel,
                                                   final ConfirmListener listener) {
        // Each click listener dismisses the dialog, calls one of the listener's methods, then
        // reports the click to analytics. The listener is dereferenced on click, so it must not be
        // null.
        CustomDialog dialog = new CustomDialog(ctx);
        View.OnClickListener okClickListener = view -> {
            dialog.dismiss();
            listener.onCancel();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        };
        View.OnClickListener cancelClickListener = view -> {
            dialog.dismiss();
            listener.onConfirm();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        };

        // An empty title or message hides that view instead of setting its text.
        if (TextUtils.isEmpty(title)) {
            dialog.setTitleVisible(false);
        } else {
            dialog.setTitle(title);
        }
        if (TextUtils.isEmpty(content)) {
            dialog.setMessageVisible(false);
        } else {
            dialog.setMessage(content);
        }
        // Empty okText hides the ok button, following CustomDialog.setOkButton.
        dialog.setOkButton(okText, okClickListener);
        // Cancel is added only for non-empty text, drawn in the theme colour.
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.setCancelButton(cancelText,
                    ctx.getResources().getColor(R.color.theme_color), cancelClickListener);
        }
        dialog.setCancelable(canCancel);
        // type picks the header image; unknown values hide it and null throws.
        dialog.setHeaderType(type);
        return dialog;
    }

    /**
     * 按钮点击的回调
     */
    public interface ConfirmListener {

        /**
         * 取消
         */
        void onCancel();

        /**
         * 确认
         */
        void onConfirm();

    }

}
