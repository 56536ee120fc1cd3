/*
 * Shows a non-cancelable account notice dialog built from a token response: a tip chosen by
 * dispatch type, a grid of division entries, and rows for phone, optional email and password
 * status whose widths are evened out after layout. The constructor copies fields from the token
 * before calling setupListeners, which inflates the views through setupViews and registers show
 * and dismiss hooks that time how long the dialog stayed up and log it. A layout listener rebuilds
 * everything when the screen orientation differs from the stored value. Tapping the mask or the
 * confirm button dismisses the dialog and hands the unchanged token to the callback.
 */
package com.garrora.user.fusion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrora.user.fusion.R;
import com.garrora.user.fusion.net.ApiCallback;
import com.garrora.user.fusion.entity.TalAccMergeInfo;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.imageloader.ImageLoader;
import com.garrora.user.fusion.log.UmsLogger;
import com.garrora.user.fusion.util.DisplayUtils;
import com.garrora.user.fusion.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountDialog extends Dialog {
    private int themeType;
    TalAccResp.TokenResp tokenResp;
    ArrayList<TalAccResp.TokenResp.AppBean> divisionList;
    int dispatchType;
    private ApiCallback<TalAccResp.TokenResp> callback;
    private int scene;
    /**
     * Last seen screen orientation, compared in the layout listener so the views are rebuilt only
     * when it actually changes.
     */
    private volatile int orientation;

    public AccountDialog(Context context, int themeType, int scene, TalAccResp.TokenResp tokenResp, ApiCallback<TalAccResp.TokenResp> callback) {
        super(context, R.style.Transparent);
        this.tokenResp = tokenResp;
        // Captured before setupListeners runs so the first layout pass is not mistaken for a
        // rotation.
        orientation = context.getResources().getConfiguration().orientation;
        dispatchType = tokenResp.dispatch_type;
        divisionList = tokenResp.division_list;
        this.callback = callback;
        // Back key and outside touches cannot close the dialog; the mask and button handlers
        // dismiss it instead.
        setCancelable(false);
        this.themeType = themeType;
        this.scene = scene;
        setupListeners();
    }

    /**
     * Written when the dialog is shown and read on dismiss to compute the logged duration.
     */
    private long showStartTime;

    /**
     * Called from the constructor and again on each orientation change; each call re-inflates the
     * content through setupViews and replaces the show and dismiss listeners, since a Dialog keeps
     * only one of each.
     */
    private void setupListeners() {
        setupViews();
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showStartTime = System.currentTimeMillis();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                HashMap<String, String> map = new HashMap<>();
                map.put("start", "" + showStartTime);
                // Example: shown at 1000 ms and dismissed at 4500 ms gives a logged duration of
                // 3500.
                map.put("duration", "" + (System.currentTimeMillis() - showStartTime));
                map.put("end", "" + System.currentTimeMillis());
                UmsLogger.getInstance().logShow(map, getContext().getResources().getString(R.string.pv_tal_acc_ums_01010000), "激活页");
            }
        });
    }

    /**
     * Adapter over divisionList for the company grid; the list is read on every call, so it must
     * be non-null while the grid is attached.
     */
    class CompanyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return divisionList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the grid offers one; otherwise a row is inflated with
            // the parent for layout params but not attached, because the GridView attaches it.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_tal_company, parent, false);
            }
            ImageView logo = convertView.findViewById(R.id.iv_tal_acc_company_logo);
            TextView name = convertView.findViewById(R.id.tv_tal_acc_company_name);
            TalAccResp.TokenResp.AppBean item = getItem(position);
            name.setText(item.name);
            // The icon is loaded on every bind, which also replaces whatever a recycled row showed
            // before.
            ImageLoader.load(getContext(), item.icon).into(logo);
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, which is acceptable because the adapter does not declare
            // stable ids.
            return 0;
        }

        @Override
        public TalAccResp.TokenResp.AppBean getItem(int position) {
            return divisionList.get(position);
        }
    }

    /**
     * Appends one labelled row per account fact: phone always, email only when non-empty, password
     * only when has_psw is 1. For example, an empty email with has_psw 1 gives phone and password
     * rows. It runs after setContentView, so each rebuild fills an empty container and rows never
     * duplicate.
     */
    private void populateAccountInfo() {
        TalAccMergeInfo.PlatInfo plat_info = tokenResp.merge_info.plat_info;
        LinearLayout container = findViewById(R.id.ll_tal_acc_account);
        View view = getLayoutInflater().inflate(R.layout.item_tal_acount_title, container, false);
        TextView tvAccLable = view.findViewById(R.id.tv_tal_acc_account_lable);
        TextView tvAcc = view.findViewById(R.id.tv_tal_acc_account);
        tvAccLable.setText(R.string.tal_common_phone_with_colon);
        tvAcc.setText(plat_info.phone + "");
        container.addView(view);
        if (!TextUtils.isEmpty(plat_info.email)) {
            View emailView = getLayoutInflater().inflate(R.layout.item_tal_acount_title, container, false);
            TextView email = emailView.findViewById(R.id.tv_tal_acc_account_lable);
            TextView tvEmail = emailView.findViewById(R.id.tv_tal_acc_account);
            email.setText(R.string.tal_common_mail_with_colon);
            tvEmail.setText(plat_info.email + "");
            // Inflating against the container without attaching gives the row LinearLayout params,
            // which makes this cast valid; 6 times density turns 6 dp into pixels, e.g. 12 px at
            // density 2.0.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emailView.getLayoutParams();
            params.topMargin = (int) (6 * DisplayUtils.getDensity());
            container.addView(emailView);
        }
        if (plat_info.has_psw == 1) {
            View pwdView = getLayoutInflater().inflate(R.layout.item_tal_acount_title, container, false);
            TextView pwdName = pwdView.findViewById(R.id.tv_tal_acc_account_lable);
            TextView pwdStat = pwdView.findViewById(R.id.tv_tal_acc_account);
            pwdName.setText(R.string.tal_common_passwed_with_colon);
            pwdStat.setText(R.string.tal_acc_account_current_passwd);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pwdView.getLayoutParams();
            // Same 6 dp gap as the email row, separating it from the row above.
            params.topMargin = (int) (6 * DisplayUtils.getDensity());
            container.addView(pwdView);
        }
        // Row widths are only known after layout, so equalising waits for the first pre-draw pass.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once so the equalising runs a single time instead of on every frame.
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                int maxWidth = 0;
                int childCount = container.getChildCount();
                // Finds the widest row; widths 180, 240 and 200 px give 240.
                for (int i = 0; i < childCount; i++) {
                    View view = container.getChildAt(i);
                    int width = view.getWidth();
                    if (width > maxWidth) {
                        maxWidth = width;
                    }
                }
                for (int i = 0; i < childCount; i++) {
                    View view = container.getChildAt(i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // Only rows that differ are changed, so in the example all rows end up 240 px
                    // wide and their labels and values line up.
                    if (params.width != maxWidth){
                        params.width = maxWidth;
                        view.setLayoutParams(params);
                    }
                }
                // Returning false skips drawing this frame with the old widths; the view system
                // schedules another traversal, which draws the adjusted layout.
                return false;
            }
        });
    }

    /**
     * Replaces the whole content with a fresh layout each time it runs, so every listener and row
     * below is rebuilt against the new views; populateAccountInfo must come last because it looks
     * up views in this layout.
     */
    public void setupViews() {
        setContentView(R.layout.dialog_tal_account);
        findViewById(R.id.account_view).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int current = v.getResources().getConfiguration().orientation;
                // Layout changes happen for many reasons, and only a changed orientation triggers
                // the rebuild; the stored value is updated first so the rebuild's own layout does
                // not trigger another one.
                if (current != orientation) {
                    orientation = current;
                    setupListeners();
                }
            }
        });
        findViewById(R.id.v_dialog_acc_up_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsLogger.getInstance().logInteractive(null, getContext().getResources().getString(R.string.tal_acc_ums_01010000_mask), "点击蒙层");

                // The dialog is dismissed before the callback runs, and the token goes back
                // unchanged.
                dismiss();
                callback.onSuccess(tokenResp);
            }
        });
        GridView companyList = findViewById(R.id.gv_tal_acc_company);
        CompanyAdapter adapter = new CompanyAdapter();
        companyList.setAdapter(adapter);
        View knowBtn = findViewById(R.id.rl_dialog_tal_acc_know);
        knowBtn.setBackgroundDrawable(ImageUtils.createButtonDrawable(themeType, scene));
        knowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsLogger.getInstance().logInteractive(null, getContext().getResources().getString(R.string.tal_acc_ums_01010000_bt), "点击我知道了");

                dismiss();
                callback.onSuccess(tokenResp);
            }
        });
        TextView tip = findViewById(R.id.tv_tal_acc_title_tip);
        // Dispatch type 5 selects the update tip; any other value selects the creation tip.
        if (dispatchType == 5) {
            tip.setText(R.string.tal_acc_acount_update_tip);
        } else {
            tip.setText(R.string.tal_acc_acount_creat_tip);
        }
        populateAccountInfo();
    }
}
