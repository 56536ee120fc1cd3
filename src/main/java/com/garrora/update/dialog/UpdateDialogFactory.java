/*
 * Builds an UpdateDialog from an update result or from explicit values, wiring both of its buttons
 * to a single DialogHelper.ConfirmListener. Each click dismisses the dialog, notifies the listener
 * if one was given, then reports the click to the Sensors Data analytics helper.
 */
package com.garrora.update.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.lib_common.dialog.DialogHelper;
import com.garrora.update.entity.UpdateEntity;

public class UpdateDialogFactory {
    public static UpdateDialog createDialog(Context context, UpdateEntity updateEntity, final DialogHelper.ConfirmListener listener) {
        // updateEntity must not be null, since its getters are called directly; its force flag,
        // version name and description are passed through unchanged.
        return createDialog(context, updateEntity.isForceUpdate(), updateEntity.getVersionName(), updateEntity.getDescr(), listener);
    }

    public static UpdateDialog createDialog(
            Context context, boolean isForceUpdate,
            CharSequence title,
            CharSequence descr,
            final DialogHelper.ConfirmListener listener) {
        final UpdateDialog dialog = new UpdateDialog(context);
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // the update button continues: the listeners download in onCancel and stop in onConfirm
                    listener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        // The close icon reports onConfirm to the caller, the reverse of the update button.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        // An empty title leaves the dialog's default empty version text.
        if (!TextUtils.isEmpty(title)) {
            dialog.setVersion(title);
        }
        // With no description the text view is hidden rather than shown empty.
        if (TextUtils.isEmpty(descr)) {
            dialog.setInfoVisible(false);
        } else {
            dialog.setInfo(descr);
        }
        dialog.setConfirmListener(confirmListener);
        dialog.setCancelListener(cancelListener);
        // A forced update hides the close icon and, through setCancelable(false), also blocks
        // dismissal by the back key or an outside touch.
        dialog.setHideDismiss(isForceUpdate);
        dialog.setCancelable(!isForceUpdate);
        return dialog;
    }

}
