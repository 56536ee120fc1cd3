/*
 * Drives the on-screen controls of a camera capture screen that live in the activity's decor view.
 * It looks up the flash, album, shutter, sample and title views once at construction, then
 * switches their visibility and images as the screen moves between capturing, loading and showing
 * a sample guide. Flash state is kept in flashOn and passed on to the CameraPreviewManager given
 * to each flash call, while leanHintShowing and sampleShowing track the lean hint and the guide.
 * hideSampleGuide reverses the visibility and click-listener changes made by showSampleGuide. The
 * floating hint bubble added by showSampleDialog is taken down by removeSampleDialog, which both
 * hideSampleGuide and stopLoading call.
 */
package com.garrora.correction.customview;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrora.correction.R;
import com.garrora.correction.entity.SampleEntity;
import com.garrora.correction.util.CameraPreviewManager;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.MainThreadExecutor;

public class CorrectionCameraOverlay
{
    private BaseActivity      activity;
    private View              decorView;

    private ImageView         lightButton;
    private View              albumView;
    private ImageView         shutterButton;
    private ImageView         sampleButton;
    private TextView leanText;

    private ImageView         titleBackButton;
    private ImageView         sampleImage;
    private View              titleLayout;
    private TextView          titleText;

    /**
     * Local record of whether the torch was last switched on through this overlay; the flash
     * methods read it to pick the icon and to skip work.
     */
    private boolean           flashOn        = false;
    /**
     * True while a lean hint is inside its 600 ms window; updateLeanHint ignores further calls
     * until the delayed task clears it.
     */
    private boolean           leanHintShowing = false;

    private ProgressBar       scanProgress;
    private View              loadingView;
    private Animation         loadingAnimation;
    private View              sampleDialogView;
    private ObjectAnimator sampleAnimator;
    private OverlayListener   listener;

    /**
     * The activity must already have its content view set, since initViews looks every control up
     * in the decor view; the activity also becomes the click listener for three buttons.
     */
    public CorrectionCameraOverlay(BaseActivity activity, OverlayListener listener)
    {
        this.activity = activity;
        this.decorView = activity.getWindow()
                                 .getDecorView();
        this.listener = listener;
        initViews();
    }

    private void initViews()
    {
        loadingView = decorView.findViewById(R.id.rlLoadingView);
        albumView = decorView.findViewById(R.id.iv_album);
        lightButton = decorView.findViewById(R.id.iv_light);
        shutterButton = decorView.findViewById(R.id.iv_shutter);
        sampleButton = decorView.findViewById(R.id.ivSample);
        titleBackButton = decorView.findViewById(R.id.ivTitleBack);
        sampleImage = decorView.findViewById(R.id.ivSampleImage);
        leanText = decorView.findViewById(R.id.tvLeanText);
        titleLayout = decorView.findViewById(R.id.rl_title_layout);
        titleText = titleLayout.findViewById(R.id.tvTitleTitle);
        scanProgress = decorView.findViewById(R.id.pb_scan_progress);

        // Only the back, light and sample buttons get the activity as click listener; shutter and
        // album clicks are not wired in this class.
        titleLayout.findViewById(R.id.ivTitleBack)
                   .setOnClickListener(activity);
        lightButton.setOnClickListener(activity);
        sampleButton.setOnClickListener(activity);
    }
    public void setLightIcon(int resId){
        lightButton.setImageResource(resId);
    }


    /**
     * Hiding sets the light and album buttons to GONE but the lean text to INVISIBLE, so the text
     * keeps its layout space.
     */
    public void setControlsVisible(boolean isShow)
    {
        lightButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        albumView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        leanText.setVisibility(isShow? View.VISIBLE:View.INVISIBLE);
    }
    /**
     * Set by showSampleGuide and cleared by hideSampleGuide; callers read it through
     * isSampleShowing.
     */
    private boolean sampleShowing =false;
    public  boolean isSampleShowing(){
        return sampleShowing;
    }

    /**
     * Cancels the progress animation and detaches it from the bar, then also takes down the sample
     * hint bubble; the loading panel itself stays visible until hideLoading is called.
     */
    public void stopLoading()
    {
        if (loadingAnimation != null)
        {
            loadingAnimation.cancel();
        }
        scanProgress.clearAnimation();
        removeSampleDialog();
    }

    public void showLoading()
    {
        // The animation is loaded, attached and started only on the first call; later calls only
        // change visibility, because the field stays set even after stopLoading cancels it.
        if (loadingAnimation == null)
        {
            loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.correction_progress_anim);
            scanProgress.setAnimation(loadingAnimation);
            loadingAnimation.start();
        }
        // While loading, the shutter, album and light buttons are GONE but the sample button is
        // INVISIBLE and keeps its slot; showControls brings all four back.
        loadingView.setVisibility(View.VISIBLE);
        shutterButton.setVisibility(View.GONE);
        sampleButton.setVisibility(View.INVISIBLE);
        albumView.setVisibility(View.GONE);
        lightButton.setVisibility(View.GONE);
    }

    public void hideLoading()
    {
        loadingView.setVisibility(View.GONE);
    }

    public void showControls()
    {
        shutterButton.setVisibility(View.VISIBLE);
        sampleButton.setVisibility(View.VISIBLE);
        albumView.setVisibility(View.VISIBLE);
        lightButton.setVisibility(View.VISIBLE); // 加上light button

    }

    public void showSampleDialog()
    {
        // Inflated with no parent, so the layout's root layout attributes are ignored; each call
        // creates a new bubble and overwrites sampleDialogView.
        sampleDialogView = LayoutInflater.from(activity).inflate(R.layout.correction_layout_sample_dialog, null);
        TextView tvSample = sampleDialogView.findViewById(R.id.tvSampleDialog);
        tvSample.setText(activity.getString(R.string.correction_sample_click));

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The margin places the bubble's bottom edge 16 dp below the top of the bottom bar; for
        // example, a 300 px bar at density 3 gives 300 - 48 = 252 px.
        params.bottomMargin = (int)(activity.getResources()
                                            .getDimension(R.dimen.correction_bottom_height) - DensityUtils.dpToPx(activity, 16));
        activity.addContentView(sampleDialogView, params);
        float from = 0;
        // The animation repeats without end and reverses each cycle, so the bubble bobs 5 dp down
        // and back up every second.
        float to = DensityUtils.dpToPx(activity, 5);
        PropertyValuesHolder pvhTX = PropertyValuesHolder.ofFloat("translationY", from, to);
        sampleAnimator = ObjectAnimator.ofPropertyValuesHolder(sampleDialogView, pvhTX);
        sampleAnimator.setDuration(1000);
        sampleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sampleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        sampleAnimator.start();
    }

    public void showSampleGuide()
    {

        // SampleEntity is given the photo layout before getImgRes is read for the sample picture.
        RelativeLayout takePhotoLayout = decorView.findViewById(R.id.take_photo_layout);
        SampleEntity.init(takePhotoLayout);

        // Sizing is posted so it runs after layout, when takePhotoLayout has a measured height.
        // For example, a 1080 px screen at density 3 gives margin 60 and width 1020, and a 2000 px
        // layout with a 150 px title bar gives height 1790 and top margin 30.
        takePhotoLayout.post(() -> {
            int margin = DensityUtils.dpToPx(activity, 20);
            int width = DensityUtils.getScreenWidth(activity) - margin;
            int height = takePhotoLayout.getHeight() - activity.getResources()
                                                               .getDimensionPixelSize(R.dimen.title_bar_height) - margin;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)sampleImage.getLayoutParams();
            params.width = width;
            params.height = height;
            params.topMargin = margin / 2;
            sampleImage.setLayoutParams(params);
        });
        sampleImage.setVisibility(View.VISIBLE);
        sampleImage.setImageResource(SampleEntity.getImgRes());
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.correction_sample_title);
        // The sample button is hidden and its listener removed so it cannot reopen the guide while
        // the guide is showing; hideSampleGuide restores both.
        sampleButton.setVisibility(View.INVISIBLE);
        sampleButton.setOnClickListener(null);
        if (titleBackButton != null)
        {
            titleBackButton.setVisibility(View.GONE);
        }
        setControlsVisible(false);
        showSampleDialog();
        sampleShowing =true;
    }
    /**
     * Does nothing unless the flash is on and a manager is given, so repeated calls after the
     * first have no effect.
     */
    public void turnOffFlash(CameraPreviewManager manager){
        if(flashOn&&manager!=null){
            flashOn =false;
            manager.setFlashEnabled(false);
            setLightIcon(R.mipmap.correction_light_off);
        }
    }

    /**
     * With a null manager neither the flag nor the icon changes. Turning the flash on replaces any
     * lean warning text with the normal tips; turning it off leaves the text as it is.
     */
    public void toggleFlash(CameraPreviewManager manager)
    {
        if(manager==null)return;
        flashOn = !flashOn;
        if(flashOn){
            leanText.setText(activity.getResources().getString(R.string.correction_take_photo_tips));
        }
        setLightIcon(flashOn ? R.mipmap.correction_light_on
                                    : R.mipmap.correction_light_off);
        manager.setFlashEnabled(flashOn);
    }
    /**
     * Each call is ignored while the flash is on or while an earlier lean hint is still in its
     * window. A lean reading shows the dark-scene text and the lit icon, and the delayed task
     * turns the icon off 600 ms later while the text stays. A level reading shows the tips text
     * and the off icon.
     */
    public void updateLeanHint(boolean isLean){
        if(flashOn){
            return;
        }
        if(leanHintShowing){
            return;
        }
        if(isLean){
            leanHintShowing =true;
            leanText.setText(activity.getResources().getString(R.string.correction_lean_dark));
            // after a short delay, clear the hint flag and reset the icon unless the flash was turned on
            MainThreadExecutor.getInstance().postDelayed(()->{
                leanHintShowing =false;
                if(flashOn){
                    return;
                }
                setLightIcon(R.mipmap.correction_light_off);
            },600);
        }else
        {
            leanText.setText(activity.getResources().getString(R.string.correction_take_photo_tips));
        }
        // Runs for both branches, so on a lean reading the icon stays on until the delayed task
        // resets it.
        setLightIcon(isLean ? R.mipmap.correction_light_on
                : R.mipmap.correction_light_off);
    }


    public void hideSampleGuide()
    {
        titleLayout.setVisibility(View.GONE);
        if (titleBackButton != null)
        {
            titleBackButton.setVisibility(View.VISIBLE);
        }
        sampleButton.setVisibility(View.VISIBLE);
        sampleButton.setOnClickListener(activity);
        sampleImage.setVisibility(View.GONE);
        setControlsVisible(true);
        sampleShowing =false;
        removeSampleDialog();
    }

    /**
     * Maps the three wired view ids to listener callbacks; the sample button also opens the guide
     * even when there is no listener.
     */
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.iv_light)
        {
            if (listener != null)
            {
                listener.onLightClick();
            }
        }
        else if (id == R.id.ivTitleBack)
        {
            if (listener != null)
            {
                listener.onBackClick();
            }
        }

        else if (id == R.id.ivSample)
        {
            if (listener != null)
            {
                listener.onSampleClick();
            }
            this.showSampleGuide();
        }

    }

    /**
     * Removes only the bubble currently held in sampleDialogView, and only if it is attached; a
     * second call, or a call before any bubble exists, does nothing, and any exception is printed.
     */
    public void removeSampleDialog()
    {
        try
        {
            if (sampleDialogView != null && sampleDialogView.getParent() instanceof ViewGroup)
            {
                ((ViewGroup)sampleDialogView.getParent()).removeView(sampleDialogView);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the light, sample and back buttons, dispatched from onClick.
     */
    public interface OverlayListener
    {
        void onLightClick();

        void onSampleClick();

        void onBackClick();
    }
}
