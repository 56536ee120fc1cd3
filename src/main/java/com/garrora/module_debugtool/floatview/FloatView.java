/*
 * Floating debug button shown as its own application window over the activity. It inflates a small
 * label showing the build type, adds itself to the WindowManager centred on the screen, and lets
 * the user drag it. Touches go through onTouch, which records the finger's screen position, moves
 * the window on each move and release, slides it to the nearer side edge on release, and passes
 * every event to a GestureDetector whose single tap reaches the FloatClickListener. Window offsets
 * are measured from the screen centre, so onConfigurationChanged swaps screenWidth and
 * screenHeight to keep them matching the orientation.
 */
package com.garrora.module_debugtool.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrora.module_debugtool.R;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.UserDataStore;

/**
 * @ClassName FloatView
 * @Description 悬浮图标View
 */
public class FloatView extends RelativeLayout implements View.OnTouchListener {

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private int viewWidth = 87;
    private int viewHeight = 87;
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight = 0;
    private Context context;
    private FloatClickListener callback;
    private GestureDetector gestureDetector;
    /**
     * Touch point inside the view at ACTION_DOWN, so the finger stays on the same spot of the icon
     * while dragging.
     */
    private float downX;
    private float downY;
    /**
     * Finger position on the whole screen, refreshed on every touch event.
     */
    private float downRawX;
    private float downRawY;

    public FloatView(Context context, FloatClickListener callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        initView();
    }

    /**
     * Slides the window in 5 px steps, pushing each step to the WindowManager, until it reaches
     * the nearer side: offsets at or left of centre go to -screenWidth/2+5 or below, positive ones
     * to screenWidth/2-5 or above. With screenWidth 1080, an offset of -20 moves to -25, -30 …
     * -535 and stops; an offset already past that edge is left as is.
     */
    private void snapToEdge() {
        if (layoutParams.x <= 0 && layoutParams.x > -screenWidth / 2 + 5) {
            while (true) {
                layoutParams.x = layoutParams.x - 5;
                windowManager.updateViewLayout(this, layoutParams);
                if (layoutParams.x <= -screenWidth / 2 + 5) {
                    break;
                }
            }
            return;
        }

        if (layoutParams.x > 0 && layoutParams.x < screenWidth / 2 - 5) {
            while (true) {
                layoutParams.x = layoutParams.x + 5;
                windowManager.updateViewLayout(this, layoutParams);
                if (layoutParams.x >= screenWidth / 2 - 5) {
                    break;
                }
            }
        }
    }

    /**
     * Turns the finger position into a centre-relative offset, as Gravity.CENTER needs: raw x
     * minus touch offset is the left edge, plus half the width is the centre, minus half the
     * screen. Raw x 900, touch x 40, width 150, screen 1080 gives 900-540-40+75 = 395.
     */
    private void updatePosition() {
        layoutParams.x = (int) downRawX - screenWidth / 2
                - (int) downX
                + viewWidth / 2;
        layoutParams.y = (int) downRawY - screenHeight / 2
                - (int) downY
                + viewHeight / 2
                - statusBarHeight / 2;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Can run again: removeAllViews drops the earlier content, and the window is only added while
     * the view has no parent.
     */
    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.debugtool_floating_view, null);
        removeAllViews();

        TextView buildTypeTv = view.findViewById(R.id.tvBuildType);
        String buildType = UserDataStore.getInstance().getBuildType();
        buildTypeTv.setText(buildType);

        addView(view);

        // The 87 px defaults are replaced by 50 dp in pixels before they size the window.
        viewWidth = DensityUtils.dpToPx(context, 50.0f);
        viewHeight = DensityUtils.dpToPx(context, 50.0f);

        statusBarHeight = DensityUtils.getStatusBarHeight(getContext());//获取状态栏的高度

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The cast requires the constructor's context to be an Activity, otherwise it throws
        // ClassCastException.
        if (CommonUtils.hasNavigationBar((Activity) context)) {
            screenHeight = dm.heightPixels + statusBarHeight;
        } else {
            screenHeight = dm.heightPixels;
        }

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable keeps key input in the window below; not touch modal lets touches outside
        // the icon reach windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.gravity = Gravity.CENTER;
        // The x offset, counted from the screen centre, starts at the first value returned by
        // DensityUtils.getScreenSize.
        layoutParams.x = DensityUtils.getScreenSize(getContext())[0];
        layoutParams.y = 0;

        TapGestureListener tapGestureListener = new TapGestureListener();
        // With a null callback, taps do nothing.
        tapGestureListener.setListener(() -> {
            if (null != callback) {
                callback.onClick();
            }
        });
        gestureDetector = new GestureDetector(getContext(), tapGestureListener);

        this.setOnTouchListener(this);
        if (this.getParent() == null) {
            windowManager.addView(this, layoutParams);
        }
    }

    public void removeView(){
        windowManager.removeViewImmediate(FloatView.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //如果是横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Swaps width and height without a temporary when they don't fit the new orientation:
            // 1080 by 2160 entering landscape gives width 3240, then height 1080, then width 2160.
            if (screenHeight > screenWidth) {
                screenWidth += screenHeight;
                screenHeight = screenWidth - screenHeight;
                screenWidth = screenWidth - screenHeight;
            }
        } else {
            if (screenWidth > screenHeight) {
                screenWidth += screenHeight;
                screenHeight = screenWidth - screenHeight;
                screenWidth = screenWidth - screenHeight;
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        downRawX = event.getRawX();
        downRawY = event.getRawY();

        // ACTION_DOWN only stores the touch offset; move and up reposition from it, and up also
        // snaps. Other actions, such as cancel, leave the window where it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                updatePosition();
                snapToEdge();
                break;
        }

        // Every event, drags included, still reaches the detector so it can recognise a single
        // tap.
        return gestureDetector.onTouchEvent(event);
    }

    public interface FloatClickListener {
        void onClick();
    }
}
