/*
 * Dialog with a title and a single ok button. setTitleText and setOkText store their text and
 * apply it only once the views exist. onCreate inflates the layout, finds the views, wires the
 * button and replays both stored texts.
 */
package com.garrora.lib_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.lib_common.R;

public class OneButtonDialog extends Dialog {
    private TextView titleView;
    private String title;
    private String okText;
    private TextView okButton;

    private OnOkClickListener onOkListener;

    public interface OnOkClickListener{
        void onOk();
    }

    public OneButtonDialog(Context context) {
        super(context, R.style.dialog_default_style);
    }

    /**
     * Empty or null text leaves the layout's default title in place; setOkText treats the button
     * label the same way.
     */
    public void setTitleText(String text){
        this.title=text;
        if(titleView!=null){
            if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }
        }
    }

    public void setOkText(String text){
        this.okText = text;
        if(okButton!=null){
            if(!TextUtils.isEmpty(okText)){
                okButton.setText(okText);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.common_one_btn_dialog);
        titleView = findViewById(R.id.one_dialog_title);
        okButton = findViewById(R.id.one_dialog_ok);
        // The optional listener runs before dismissal, and the click is tracked last.
        okButton.setOnClickListener(v -> {
            if(onOkListener!=null){
                onOkListener.onOk();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setOkText(okText);
        setTitleText(title);
    }

}
