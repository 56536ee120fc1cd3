/*
 * Drives the unit-picker bottom sheet on a practice fragment and places a bouncing hint view under
 * a unit label. showUnitDialog must run first, because bindUnits fills the list only while that
 * dialog is showing. bindUnits builds one row per unit group and one item per unit, then scrolls
 * to the selected item before revealing the list. Tapping an item writes the choice into the
 * PracticeListEntity and UserDataStore, then dismisses the dialog and runs the caller's callback.
 * The selection fields are shared by the build loop, the click listeners and the posted scroll
 * task.
 */
package com.garrora.module_oral.practice;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.garrora.correction.customview.formula.CorrectionFormulaView;
import com.garrora.lib_common.base.FragmentClickHelper;
import com.garrora.lib_common.base2.BaseFragment;
import com.garrora.module_oral.R;
import com.garrora.module_oral.dialog.BottomSheetDialog;
import com.garrora.module_oral.customview.verticalmath.ComVerticalMathLayout;
import com.garrora.module_oral.entity.PracticeListEntity;
import com.garrora.module_oral.entity.SelectUnitEntity;
import com.garrora.module_oral.entity.VMQuestionsEntity;
import com.garrora.utils.AppUtils;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.MainThreadExecutor;
import com.garrora.utils.UserDataStore;

import java.util.List;

/**
 * 选择单元的面板
 */

public class UnitSelectPanel extends FragmentClickHelper {
    /**
     * Replaced on each showUnitDialog call; bindUnits and every listener use whichever dialog is
     * current.
     */
    private BottomSheetDialog dialog;
    /**
     * Icon of the unit marked selected in the data, switched to the unselected image when another
     * unit is tapped.
     */
    ImageView selectedIcon = null;
    /**
     * Set by the first tap and reset only by the next bindUnits, so a second tap in the 100 ms
     * before dismissal does nothing.
     */
    boolean unitSelected = false;
    /**
     * Item and its group row for the selected unit, used to work out the scroll offset once layout
     * is done.
     */
    View selectedItemView;
    View selectedRowView;

    public UnitSelectPanel(BaseFragment fragment) {
        super(fragment);
    }

    /**
     * Hides only a visible view and clears its animation, stopping the bounce started by
     * attachToView.
     */
    public void hideView(View mView) {
        if (mView != null && mView.getVisibility() == View.VISIBLE) {
            try {
                mView.setVisibility(View.GONE);
                mView.clearAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showUnitDialog() {

        dialog = new BottomSheetDialog(getActivity(), R.style.transparent_bottom_dialog);
        ViewGroup rootView = (ViewGroup) findView(R.id.rlPracticeContainer);
        // rootView is passed only to supply layout params; with attachToRoot false,
        // getLayoutParams below is non-null and the view is not added to the fragment.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.oral_layout_select_unit, rootView, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Same height as the dialog's peek height, so the collapsed sheet shows the whole panel.
        layoutParams.height = DensityUtils.getScreenHeight(getContext()) - DensityUtils.dp2px(getContext(), 100);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.5f);
        }
        dialog.setContentView(view);
        View viewDialogClose = view.findViewById(R.id.viewDialogClose);
        viewDialogClose.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * mView is placed using screen coordinates as its margins, so it lines up only when its parent
     * starts at the screen's top-left.
     */
    public void attachToView(View mView, TextView textUnit) {
        if (textUnit != null) {
            textUnit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Removed at once so the positioning runs a single time, after textUnit
                        // first has a real size and position.
                        textUnit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int[] location = new int[2];
                        textUnit.getLocationOnScreen(location);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();

                        int textWidth = textUnit.getWidth();
                        int textHeight = textUnit.getHeight();

                        Context context = AppUtils.getAppContext();
                        float width = context.getResources().getDimension(R.dimen.oral_recommend_width);
                        // Centres mView's dimension-defined width on the label's right edge, then
                        // moves it 5 dp left. Example: label at x=200, width 100, dimension 80 and
                        // 5 dp = 15 px gives 200+100-40-15 = 245.
                        layoutParams.leftMargin = location[0] + textWidth - (int) (width / 2) - DensityUtils.dp2px(context, 5);
                        layoutParams.topMargin = location[1] + textHeight;
                        mView.setLayoutParams(layoutParams);

                        mView.setVisibility(View.VISIBLE);

                        // Started only when no animation is attached, so repeat calls don't
                        // restart the bounce; it moves 5 dp down and back, one second each way,
                        // without end.
                        if (mView.getAnimation() == null) {
                            int fivePix = DensityUtils.dp2px(context, 5);
                            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, fivePix);
                            animation.setDuration(1000);
                            animation.setRepeatMode(Animation.REVERSE);
                            animation.setRepeatCount(Animation.INFINITE);
                            mView.startAnimation(animation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless the dialog from showUnitDialog is showing. doWork runs after a unit is
     * tapped and the dialog is dismissed.
     */
    public void bindUnits(List<SelectUnitEntity> units, PracticeListEntity data, Runnable doWork) {
        if (dialog != null && dialog.isShowing()) {
            LinearLayout llUnitList = dialog.findViewById(R.id.llUnitList);
            NestedScrollView scrollView = dialog.findViewById(R.id.bottom_drawer);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            selectedIcon = null;
            unitSelected = false;
            selectedItemView = null;
            selectedRowView = null;
            // INVISIBLE keeps the list in layout so it can be measured and scrolled while hidden,
            // avoiding a visible jump to the selection.
            scrollView.setVisibility(View.INVISIBLE);

            for (int i = 0; i < units.size(); i++) {
                SelectUnitEntity selectUnitEntity = units.get(i);
                View view = inflater.inflate(R.layout.oral_item_select_unit, llUnitList, false);

                LinearLayout llUnitItemList = view.findViewById(R.id.llUnitItemList);
                TextView tvItemTitle = view.findViewById(R.id.tvItemTitle);

                // A group with an empty title shows its units without a header.
                if (TextUtils.isEmpty(selectUnitEntity.getTitle())) {
                    tvItemTitle.setVisibility(View.GONE);
                } else {
                    tvItemTitle.setText(selectUnitEntity.getTitle());
                }

                List<SelectUnitEntity.UnitsBean> unitItems = selectUnitEntity.getUnits();
                for (int j = 0; j < unitItems.size(); j++) {
                    SelectUnitEntity.UnitsBean unitsBean = unitItems.get(j);
                    // llUnitList is passed only for layout params; the item is added to its
                    // group's llUnitItemList.
                    View viewItem = inflater.inflate(R.layout.oral_item_select_unit_item, llUnitList, false);
                    TextView tvTitle = viewItem.findViewById(R.id.tvUnitTitle);
                    CorrectionFormulaView tvDesc = viewItem.findViewById(R.id.tvUnitDesc);
                    TextView tvDescDesc = viewItem.findViewById(R.id.tvUnitLabel);
                    ImageView ivUnitSelect = viewItem.findViewById(R.id.ivUnitSelect);
                    View llUnitItem = viewItem.findViewById(R.id.llUnitItem);
                    ComVerticalMathLayout tvUnitDescVertical = viewItem.findViewById(R.id.tvUnitDescVertical);

                    //实现单元格的横格子布局
                    tvUnitDescVertical.setGridWidth(11);
                    tvUnitDescVertical.setGridHeight(16);
                    tvUnitDescVertical.setLineRectHeight(5);
                    tvUnitDescVertical.setContentSize(13);
                    tvUnitDescVertical.setContentColor(Color.parseColor("#999999"));
                    tvUnitDescVertical.setLineRectColor(R.drawable.oral_bg_shape_color_999);

                    String example = unitsBean.getExample();
                    if (!TextUtils.isEmpty(example)) {
                        try {
                            // Example text containing "lines" is parsed as JSON into a
                            // vertical-math layout that replaces the formula view; any other text
                            // goes to the formula view. A parse failure leaves both views as
                            // inflated.
                            if (example.contains("lines")) {
                                VMQuestionsEntity vmQuestionsEntity = CommonUtils.fromJson(example, VMQuestionsEntity.class);
                                tvUnitDescVertical.setData(false, vmQuestionsEntity);
                                tvUnitDescVertical.setVisibility(View.VISIBLE);
                                tvDesc.setVisibility(View.GONE);
                            } else {
                                tvDesc.setContent(unitsBean.getExample());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // If several units are marked selected, the last one in the loop wins.
                    if (unitsBean.isSelected()) {
                        selectedIcon = ivUnitSelect;
                        ivUnitSelect.setImageResource(R.drawable.oral_icon_select);
                        selectedItemView = viewItem;
                        selectedRowView = view;
                    }
                    llUnitItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (unitSelected) {
                                return;
                            }
                            unitSelected = true;
                            if (selectedIcon != null) {
                                selectedIcon.setImageResource(R.drawable.oral_icon_unselect);
                            }
                            ivUnitSelect.setImageResource(R.drawable.oral_icon_select);
                            //更新选择的id
                            if (data.getDefaultUnit() == null) {
                                data.setDefaultUnit(new PracticeListEntity.DefaultUnitBean());
                            }
                            data.getDefaultUnit().setId(unitsBean.getId());
                            data.getDefaultUnit().setTitle(unitsBean.getTitle());
                            // Persists the choice under this term, grade, book version and type.
                            UserDataStore.getInstance().saveUnit(data.getTerm(), data.getGrade_id(), data.getBook_version(), data.getType(), unitsBean.getId(), unitsBean.getTitle());

                            // The 100 ms delay lets the selected icon appear before the dialog
                            // closes and the callback runs.
                            MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (doWork != null) {
                                        doWork.run();
                                    }
                                }
                            }, 100);

                        }
                    });
                    tvTitle.setText(unitsBean.getTitle());
                    int count = 0;
                    try {
                        // A missing or non-numeric count throws, is caught and leaves 0, which
                        // hides the label; "12" shows the label with 12 in the string.
                        count = Integer.valueOf(unitsBean.getPractice_counts());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (count == 0) {
                        tvDescDesc.setVisibility(View.GONE);
                    } else {
                        tvDescDesc.setVisibility(View.VISIBLE);
                        tvDescDesc.setText(getContext().getString(R.string.oral_item_count, String.valueOf(count)));
                    }
                    llUnitItemList.addView(viewItem);
                }
                llUnitList.addView(view);
            }
            // Posted so the scroll runs after the views just added have had a chance to be laid
            // out and report real positions.
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (selectedItemView != null) {
                        try {
                            int marginTop = selectedRowView.getTop();
                            int top = selectedItemView.getTop();
                            // Offset is the row's top in the list plus the item's top in its
                            // parent; a row at 400 with an item at 120 scrolls to 520.
                            scrollView.scrollTo(0, marginTop + top);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Revealed even with no selection, leaving the list at its top.
                    scrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
