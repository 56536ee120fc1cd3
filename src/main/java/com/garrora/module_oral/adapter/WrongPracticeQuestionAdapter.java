/*
 * Shows one wrong question in one of three forms picked by its type: 1 as rich text with images in
 * a FlexibleRichTextView, 3 as a vertical-math grid, and 0 as one centered line whose placeholders
 * become boxed symbol image spans. The checkbox visibility and icon follow the inherited edit and
 * print flags. Binds that carry a payload redraw only that checkbox, so toggling a check does not
 * rebuild or reload the content. The adapter also listens for finished image loads and resizes
 * each image view between a fixed minimum and a screen-based maximum, keeping the bitmap's aspect
 * ratio.
 */
package com.garrora.module_oral.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daquexian.flexiblerichtextview.FlexibleRichTextView;
import com.garrora.lib_common.adapter.BaseViewHolder;
import com.garrora.lib_common.utils.ScreenUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.customview.practice.MTextView;
import com.garrora.module_oral.customview.verticalmath.ComVerticalMathLayout;
import com.garrora.module_oral.entity.WrongPracticeQuestionEntity;
import com.garrora.module_oral.util.MathTextUtils;
import com.garrora.module_oral.util.OralQuestionHelper;
import com.garrora.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class WrongPracticeQuestionAdapter extends BaseListAdapter<WrongPracticeQuestionEntity>
        implements FlexibleRichTextView.OnImgLoadFinishListener {

    /**
     * Lower bound in pixels for the longer edge of a loaded image.
     */
    private final int minImageWidth = ScreenUtils.dp2px(110);
    private final int topMargin;
    private final int rightMargin;
    /**
     * Upper bound for the longer edge of a loaded image: the screen width less 64dp. It is set
     * only in the constructor.
     */
    private int maxImageWidth;

    public WrongPracticeQuestionAdapter(Context context) {
        super(context, R.layout.oral_item_wrong_practice_question, new ArrayList<WrongPracticeQuestionEntity>());
        topMargin = DensityUtils.dp2px(context, 12);
        rightMargin = DensityUtils.dp2px(context, 10);
        maxImageWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(64);
        // Static call on the tokenizer class, so the label it sets is not tied to this adapter.
        // The rich-text branch of convert rewrites HTML img tags into the "[img src=" form that
        // this label pattern starts with.
        com.daquexian.flexiblerichtextview.Tokenizer.setImageLabel("[img src=\"\\u\">");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind through convert. Any payload takes the light
        // path, which reads the entity at this position and updates only the checkbox, leaving the
        // rendered question untouched.
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            ImageView wrongIcon = (ImageView) viewHolder.findView(R.id.cb_question);
            wrongIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
            wrongIcon.setImageResource(OralQuestionHelper.getWrongQuestionIconByState(data.get(position).isChecked(),printMode));

        }
    }

    @Override
    protected void convert(BaseViewHolder helper, WrongPracticeQuestionEntity item) {
        ImageView wrongIcon = (ImageView) helper.findView(R.id.cb_question);
        wrongIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);

        wrongIcon.setImageResource(OralQuestionHelper.getWrongQuestionIconByState(item.isChecked(),printMode));

        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) wrongIcon.getLayoutParams();


        // The checkbox is set up before this return, so an item with empty content still shows the
        // right icon. Its content views and icon margins keep whatever the recycled holder last
        // had.
        String contentOb = item.getQuestion_context();

        if (TextUtils.isEmpty(contentOb)){
            return;
        }

        View viewDivider = helper.findView(R.id.view_divider);
        FlexibleRichTextView frtvQuestion = (FlexibleRichTextView) helper.findView(R.id.frtv_question);
        MTextView tvQuestionContent = (MTextView) helper.findView(R.id.tv_question_content);
        ComVerticalMathLayout verticalMathLayout = (ComVerticalMathLayout) helper.findView(R.id.verticalMathLayout);

        if (item.getType() == 1){
            frtvQuestion.setVisibility(View.VISIBLE);
            viewDivider.setVisibility(View.VISIBLE);
            tvQuestionContent.setVisibility(View.GONE);
            verticalMathLayout.setVisibility(View.GONE);
            frtvQuestion.setFixHtml(true);
            // The pattern has no regex metacharacters, so every literal "<img src=" becomes "[img
            // src=", which matches the image label set in the constructor.
            contentOb = contentOb.replaceAll("<img src=","[img src=");
            // The tag holds the rewritten text last rendered into this view. Skipping the render
            // when the text is equal avoids reloading images each time a recycled view is rebound
            // to the same question.
            if (frtvQuestion.getTag() == null || !TextUtils.equals((String) frtvQuestion.getTag(),contentOb)){
                frtvQuestion.setInterceptTouchEvent(true);
                frtvQuestion.setOnImgLoadFinishListener(this);
                frtvQuestion.setDefaultTextColor(context.getResources().getColor(R.color.color_666));//默认字体颜色
                frtvQuestion.setDefaultTextSize(15);// 默认字体大小
                frtvQuestion.setText(contentOb);
                frtvQuestion.setTag(contentOb);
            }

        }else if (item.getType() == 3){
            frtvQuestion.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
            tvQuestionContent.setVisibility(View.GONE);
            verticalMathLayout.setVisibility(View.VISIBLE);
           // This compares object identity, not string content. The grid is rebuilt unless the tag
           // holds the same JSON string object that was stored at the last build.
           if (verticalMathLayout.getTag() != item.getVertical_json()){
                verticalMathLayout.setGridWidth(24);
                verticalMathLayout.setGridHeight(24);
                verticalMathLayout.setContentSize(18);
                verticalMathLayout.setLineRectHeight(6);
                verticalMathLayout.setContentColor(context.getResources().getColor(R.color.color_666));
                verticalMathLayout.setLineRectColor(R.drawable.oral_bg_shape_color_666);
                verticalMathLayout.setContentMargin(2);
                verticalMathLayout.setData(false,item.getVertical_json());
                verticalMathLayout.setTag(item.getVertical_json());
           }

        }else if (item.getType() == 0){
            frtvQuestion.setVisibility(View.GONE);
            viewDivider.setVisibility(View.GONE);
            tvQuestionContent.setVisibility(View.VISIBLE);
            verticalMathLayout.setVisibility(View.GONE);
            tvQuestionContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tvQuestionContent.setGravity(Gravity.CENTER);
            tvQuestionContent.setTextColor(context.getResources().getColor(R.color.color_666));
            // Pads every "%s" with a space on each side, then drops one leading space so text that
            // opens with a placeholder does not start blank. For example, "%s+3=5" becomes " %s
            // +3=5" and then "%s +3=5".
            contentOb = contentOb.replaceAll("%s"," %s ");
            if (contentOb.startsWith(" ")){
                contentOb = contentOb.substring(1);
            }
            // Symbol types 1 and 3 get a circular box and all other types get a rectangle. The
            // drawable is passed with the padded text to MathTextUtils to build the spanned line.
            int symbolBg = R.drawable.oral_wrong_book_rect_box_gray;
            if (item.getSymbol_type() == 1 || item.getSymbol_type() == 3){
                symbolBg = R.drawable.oral_wrong_book_circle_box_gray;
            }
            tvQuestionContent.setMText(MathTextUtils.withCenteredImageSpans(context,symbolBg,contentOb));
        }

        // A single-line question (type 0) centers the checkbox vertically. Every other type pins
        // it to the top, offset by topMargin. The rule is added to the params object that the view
        // already holds.
        if (item.getType() == 0){
            iconLayoutParams.setMargins(0,0,rightMargin, 0);
            iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        }else {
            iconLayoutParams.setMargins(0,topMargin,rightMargin, 0);
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        // Reassigning the params makes the view lay out again with the new margins and rule.
        wrongIcon.setLayoutParams(iconLayoutParams);

    }




    /**
     * Keeps the bitmap's aspect ratio and clamps only its longer edge into the range
     * [minImageWidth, maxImageWidth]. For example, with a minimum of 330 px, a 200x100 bitmap
     * (ratio 2) is widened to 330 px and given a height of 165 px.
     */
    @Override
    public void onImgLoadFinish(ImageView view, Bitmap bitmap) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // The image view must sit in a LinearLayout, or this cast throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        float ratio = width / height;
        if (ratio > 1) {
            //width > height
            if (width > maxImageWidth) {
                width = maxImageWidth;
            }
            if (width < minImageWidth) {
                width = minImageWidth;
            }
            // Dividing by a ratio above 1 gives the shorter height. The (int) cast truncates
            // before the value goes back into the float.
            height = (int) (width / ratio);
        } else {
            // A ratio of at most 1 means portrait or square, so height is the longer edge and gets
            // the same bounds. For example, a 100x400 bitmap under a maximum of 1016 px keeps a
            // height of 400 and a width of 0.25 × 400 = 100.
            if (height > maxImageWidth) {
                height = maxImageWidth;
            }
            if (height < minImageWidth) {
                height = minImageWidth;
            }
            width = (int) (ratio * height);
        }
        layoutParams.height = (int) height;
        layoutParams.width = (int) width;
        view.setLayoutParams(layoutParams);
    }
}
