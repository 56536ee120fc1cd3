/*
 * Hosts caller content inside the Material bottom sheet layout as a dialog that opens almost full
 * height. All three setContentView overloads go through createSheetLayout, which wraps the
 * content, sets up the BottomSheetBehavior and its callback, and installs the outside-tap handler.
 * The cancelable flag is copied into the behavior's hideable setting, and dragging the sheet to
 * hidden cancels the dialog. Whether a tap outside cancels is read lazily from the theme, unless
 * setCanceledOnTouchOutside has already decided it.
 */
package com.garrora.module_oral.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.garrora.utils.DensityUtils;

public class BottomSheetDialog extends AppCompatDialog {
    /**
     * Stays null until a setContentView call builds the sheet, which is why onStart and
     * setCancelable check it first.
     */
    private BottomSheetBehavior<FrameLayout> behavior;
    /**
     * Becomes true once canceledOnTouchOutside holds a decided value, either from
     * setCanceledOnTouchOutside or from the theme lookup.
     */
    private boolean cancelOnTouchResolved;
    private boolean canceledOnTouchOutside = true;
    private BottomSheetBehavior.BottomSheetCallback behaviorCallback =
            new SheetCallback();
    /**
     * Package-private; the outside-tap listener reads it, and it is mirrored into the behavior's
     * hideable state.
     */
    boolean cancelable = true;

    public BottomSheetDialog(Context context, int theme) {
        // A theme of 0 is swapped for a bottom-sheet theme before the superclass applies it.
        super(context, getThemeResId(context, theme));
        supportRequestWindowFeature(1);
    }

    /**
     * Callers pass either a nonzero resource id with a null view, or a view with id 0; a supplied
     * view wins over the id.
     */
    private View createSheetLayout(int layoutResId, View view, ViewGroup.LayoutParams params) {
        FrameLayout bottomSheetContainer =
                (FrameLayout) View.inflate(getContext(), R.layout.design_bottom_sheet_dialog, null);
        CoordinatorLayout coordinator = (CoordinatorLayout) bottomSheetContainer.findViewById(R.id.coordinator);
        if (layoutResId != 0 && view == null) {
            // Passing coordinator as parent with attachToRoot false gives the content layout
            // params from its XML root without attaching it yet.
            view = getLayoutInflater().inflate(layoutResId, coordinator, false);
        }
        FrameLayout bottomSheet = coordinator.findViewById(R.id.design_bottom_sheet);
        // Transparent so only the content's own background shows.
        bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.addBottomSheetCallback(behaviorCallback);
        behavior.setHideable(cancelable);
        // Example: with a 2000 px screen and dp2px returning 300, the peek height is 1700 px, so
        // the collapsed sheet leaves a 100 dp strip above it.
        behavior.setPeekHeight(
                DensityUtils.getScreenHeight(getContext()) - DensityUtils.dp2px(getContext(), 100));
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }
        // We treat the CoordinatorLayout as outside the dialog though it is technically inside
        coordinator.findViewById(R.id.touch_outside)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap is ignored unless the dialog is cancelable, still showing
                                // and set to cancel on outside touch.
                                if (cancelable
                                        && isShowing()
                                        && shouldCancelOnTouchOutside()) {
                                    cancel();
                                }
                            }
                        });
        // Consumes every touch on the sheet so it is not dispatched on to views behind it, such as
        // touch_outside, which would otherwise cancel the dialog.
        bottomSheet.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
        return bottomSheetContainer;
    }

    private static int getThemeResId(Context context, int themeId) {
        // Only 0 triggers a lookup: the theme's bottomSheetDialogTheme attribute is used if it
        // resolves, otherwise the Material light bottom-sheet style.
        if (themeId == 0) {
            TypedValue outValue = new TypedValue();
            if (context
                    .getTheme()
                    .resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true)) {
                themeId = outValue.resourceId;
            } else {
                themeId = R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        return themeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // These window flags exist only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // Filling the screen lets the coordinator cover the whole window, so the area above
            // the sheet belongs to touch_outside.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A sheet left hidden by an earlier swipe would be invisible on the next show; collapsing
        // brings it back at peek height.
        if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Acts only on a real change, keeping the behavior's hideable flag in step.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Enabling outside cancel also marks the dialog cancelable, because the outside-tap
        // listener checks cancelable first.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        // Stops shouldCancelOnTouchOutside from overwriting this explicit choice with the theme
        // value.
        cancelOnTouchResolved = true;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(createSheetLayout(layoutResId, null, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(createSheetLayout(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(createSheetLayout(0, view, params));
    }

    /**
     * Reads the theme once and caches the result in canceledOnTouchOutside.
     */
    boolean shouldCancelOnTouchOutside() {
        if (!cancelOnTouchResolved) {
            TypedArray a =
                    getContext()
                            .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
            // When the theme does not set the attribute, outside taps cancel.
            canceledOnTouchOutside = a.getBoolean(0, true);
            a.recycle();
            cancelOnTouchResolved = true;
        }
        return canceledOnTouchOutside;
    }

    class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // A sheet dragged fully away cancels the dialog instead of leaving an empty window on
            // screen.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                cancel();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    }
}
