/*
 * Shows one answered question: the question text with a blank placeholder, the user's handwritten
 * answer laid over that blank, and a right or wrong icon. setTopic sets the text first and waits
 * for the MTextView's draw listener to report placeholder positions. It then moves the
 * DoodlePointView to the reported position and posts the stroke loading so it runs after the new
 * layout params are set.
 */
package com.garrora.module_oral.customview.practice;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrora.module_oral.R;
import com.garrora.module_oral.util.MathTextUtils;
import com.garrora.module_oral.entity.QuestionDetailEntity;
import com.garrora.utils.DensityUtils;

public class HorizonResultView extends RelativeLayout {

    private MTextView questionText;
    private ImageView flagImage;

    public HorizonResultView(Context context) {
        this(context, null);
    }

    public HorizonResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizonResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent and added with MATCH_PARENT in both directions.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.oral_horizon_result_view, null);

        questionText = view.findViewById(R.id.tvCurrent);
        flagImage = view.findViewById(R.id.ivFlag);

        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTopic(QuestionDetailEntity bean) {
        // Symbol type "1" uses the circle placeholder background; every other value uses the
        // rectangular one.
        int bg = bean.getSymbol_type().equals("1") ? R.drawable.oral_practice_result_circle_null_bg : R.drawable
            .oral_practice_result_null_bg;
        SpannableString span = MathTextUtils.withImageSpans(getContext(), bg, bean.getQuestion());
        questionText.setMText(span);
        // Text size is set explicitly in sp, so it does not depend on the unit setTextSize(float)
        // would assume.
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        questionText.setGravity(Gravity.CENTER);
        questionText.setTextColor(getResources().getColor(R.color.color_333));
        // The doodle view is looked up in this view's own hierarchy; the listener below moves and
        // fills it.
        DoodlePointView pointView = findViewById(R.id.doodlePointView);
        // 先设置文字，然后用监听器获得文字的坐标，之后修改doodlePointView对应的位置
        questionText.setmOnDrawFinishListener(lists -> {
            //User Doodles
            for (int i = 0; i < lists.size(); i++) {
                int left = (Integer) lists.get(i).get(0);
                int top = (Integer) lists.get(i).get(1);
                // The view's existing params are changed in place and set again so the new margins
                // take effect.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
                // Circle symbols move the doodle 5dp to the right, and both kinds move it 5dp up
                // from the reported position.
                layoutParams.leftMargin = left + DensityUtils.dp2px(getContext(), bean.getSymbol_type().equals("1") ? 5 : 0);
                layoutParams.topMargin = top - DensityUtils.dp2px(getContext(), 5);
                pointView.setLayoutParams(layoutParams);
                /* if questionText.setmOnDrawFinishListener is not set to null, pointView 's layoutParams
                 may be changed again by this onDrawFinish callback more than once */
                questionText.setmOnDrawFinishListener(null);
                // Posting defers parsing and fitting of the user's strokes until this callback has
                // returned and the new position has been requested.
                pointView.post(() -> pointView.setPointArray(bean.getUserTrack(), bean.getSymbol_type()));
            }
        });

        // Answer result marker
        flagImage.setImageResource(bean.getIsRight() == 1 ? R.mipmap.correction_correct_icon : R.mipmap.oral_pratice_error);
    }
}
