/*
 * Shows short, centred toasts built on the application context, in one of two looks. The first has
 * an icon next to text, inflated from a layout. The second is text only, built in code as white
 * text on a dark rounded background. The three status methods differ only in the icon they hand to
 * the shared icon builder. The resource-id method resolves the string first and then uses the
 * text-only builder. Both builders catch any exception and log only its message, so a toast that
 * cannot be built or shown never throws to the caller.
 */
package com.garrora.lib_common.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrora.lib_common.R;
import com.garrora.utils.AppUtils;
import com.garrora.utils.LogUtils;

public class ToastUtils {
    private static void showIconToast(String str, int icon){
        try {
            Toast toast=new Toast(AppUtils.getAppContext());
            LayoutInflater inflater = LayoutInflater.from(AppUtils.getAppContext());
            // The layout is inflated with no parent, so its root layout parameters are not
            // applied; the toast window sizes the view itself, and the lint warning about this is
            // suppressed.
            @SuppressLint("InflateParams")  View view = inflater.inflate(R.layout.common_toast, null);
            ImageView   ivTtoast = view.findViewById(R.id.ivToastIcon);
            TextView tvTtoast = view.findViewById(R.id.tvToastText);
            ivTtoast.setImageResource(icon);
            tvTtoast.setText(str);
            toast.setView(view);
            // Zero offsets keep the icon toast exactly at the screen centre, unlike the text-only
            // toast, which is lifted.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e){
            LogUtils.logError("Exception:"+e.getMessage());
        }
    }

    public static void showFailureToast(String str){
        showIconToast(str,R.mipmap.common_icon_failure);
    }

    public static void showSuccessToast(String str){
        showIconToast(str,R.mipmap.common_icon_success);
    }

    public static void showWarningToast(String str){
        showIconToast(str,R.mipmap.common_icon_warning);
    }

    public static void showToastRes(int str) {
        // The string is looked up here, before showToast's try block, so a bad resource id is not
        // caught by that block.
        showToast(AppUtils.getAppContext().getString(str));
    }

    public static void showToast(String str) {
        try {
            Toast toast=new Toast(AppUtils.getAppContext());
            TextView mTextView=new TextView(AppUtils.getAppContext());
            mTextView.setText(str);
            mTextView.setTextColor(Color.WHITE);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            mTextView.setBackgroundResource(R.drawable.common_shape_black_corner);//指定一个你自己的背景
            // Each padding value is converted from dp so the box scales with screen density: 17 dp
            // on the sides, 12 dp on top and 14 dp on the bottom.
            mTextView.setPadding(DisplayUtils.dpToPx(17), DisplayUtils.dpToPx(12), DisplayUtils.dpToPx(17), DisplayUtils.dpToPx(14));//指定一个边距（同样是像素）
            mTextView.setGravity(Gravity.CENTER);
            toast.setView(mTextView);
            // With centre gravity, the negative 46 dp y offset moves the text toast upward from
            // the middle of the screen.
            toast.setGravity(Gravity.CENTER, 0, DisplayUtils.dpToPx(-46));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }catch (Exception e){
            LogUtils.logError("Exception:"+e.getMessage());
        }
    }

}
