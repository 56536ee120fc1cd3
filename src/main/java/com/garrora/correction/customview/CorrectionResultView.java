/*
 * Draws correction marks over a displayed answer image: a check icon beside each question whose
 * ans_result is 1, and for every other question a red rounded frame with an ask icon. Question
 * coordinates are in a viewWidthPx by viewHeightPx source space and are scaled to the originPoint
 * display size, then shifted by centering offsets. For that reason setViewPx and
 * setViewOriginalPoint must run before setDataResult. setDataResult crops each sized wrong
 * question from the bitmap into askList and records a hit rect for it. handleTouch maps a touch
 * through the caller's zoom and pan onto those rects and opens an ErrorCardDialog pager on the
 * tapped question. The first wrong question's ask icon is drawn apart from the others and shakes
 * once through a ValueAnimator.
 */
package com.garrora.correction.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.CycleInterpolator;

import com.garrora.correction.R;
import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.correction.entity.QuestionEntity;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Function :纠错结果扣色板
 */
public class CorrectionResultView extends View {
    /**
     * All questions drawn by onDraw; setDataResult replaces the contents but keeps the same list
     * object.
     */
    private List<QuestionEntity> questionList;
    /**
     * Wrong questions with a positive size whose crop succeeded, in question order. Its indexes
     * match the values in askRectMap, and this list is passed to the ErrorCardDialog when that
     * dialog is first created.
     */
    private List<QuestionEntity> askList;
    /**
     * Both icons are scaled to 0.85 in loadBitmaps; bitmapWidth and bitmapHeight come from
     * correctBitmap and are used to size both icons.
     */
    private Bitmap correctBitmap, askBitmap;
    private Paint paint;
    /**
     * Covers the whole icon and is set in onSizeChanged.
     */
    private Rect srcRect;
    /**
     * Destination of the shaking ask icon; it is moved by the animator and reset by computeRect.
     */
    private Rect shakeRect = new Rect();
    /**
     * Reassigned for each question in onDraw.
     */
    private Rect dstRect;

    private int bitmapWidth, bitmapHeight;
    private int wrongColor;//错题矩形框颜色
    private int askFillColor;//提问填充色

    /**
     * Offset that centers the displayed image in the view; it is zero in sample mode.
     */
    private float offsetX, offsetY;
    /**
     * Displayed image width at index 0 and height at index 1; the array is empty until
     * setViewOriginalPoint runs.
     */
    private int[] originPoint = new int[0];
    /**
     * Pixel size of the source image that the QuestionEntity coordinates refer to.
     */
    private int viewWidthPx, viewHeightPx;

    private int edgePadding;
    private int strokeWidth;
    private int cornerRadius;
    /**
     * Hit rect mapped to an askList index. Only questions that were cropped and added to askList
     * get a rect.
     */
    private Map<RectF, Integer> askRectMap = new HashMap<>();
    private ErrorCardDialog askPopup;  //问问盒子弹出框
    private HashMap<String, AnalyzeEntity> analyzeMap;  //展示详情的map
    private String selectedQuesId=""; //红框被点击的 ques_id
    /**
     * Set to the tapped id or the id chosen in the pager; handleTouch passes the previous value to
     * showAskPopup so it can spot a repeat tap on the same question.
     */
    private String lastQuesId=""; //上一个 ques_id

    /**
     * First wrong question in list order. Its ask icon is drawn only by drawShake, never in the
     * onDraw loop.
     */
    private QuestionEntity firstQuestion;
    /**
     * Null means the shake has not yet started for the current data; drawShake creates it only
     * once.
     */
    private ValueAnimator animator;

    /**
     * Sample mode turns off the centering offsets and suppresses analytics reports.
     */
    private boolean isSample=false;
    private Context context;

    public CorrectionResultView(Context context) {
        this(context, null);
    }

    public CorrectionResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CorrectionResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources res = getResources();
        this.context=context;
        wrongColor = Color.parseColor("#FE0000");
        askFillColor = Color.parseColor("#33ffffff");
        questionList = new ArrayList<>();
        askList = new ArrayList<>();

        edgePadding = DensityUtils.dpToPx(getContext(), 2f);
        strokeWidth = DensityUtils.dpToPx(getContext(), 1f);
        cornerRadius = DensityUtils.dpToPx(getContext(), 4f);

        loadBitmaps();
        initPaint();
    }

    /**
     * Both icons are decoded and scaled by 0.85 with filtering, and the full-size decodes are then
     * recycled.
     */
    private void loadBitmaps() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.correction_correct_icon);
        Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.correction_oral_ask_icon);
        Matrix m = new Matrix();
        float scaleX = 0.85f;
        float scaleY = 0.85f;
        m.postScale(scaleX, scaleY);
        correctBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        askBitmap = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), m, true);
        // With a 0.85 scale, createBitmap returns new bitmaps, so recycling the decoded originals
        // leaves the scaled icons intact.
        bitmap.recycle();
        bitmap1.recycle();
        bitmapWidth = correctBitmap.getWidth();
        bitmapHeight = correctBitmap.getHeight();
    }

    /**
     * Only the stroke width is fixed here; onDraw switches the colour and style for each shape.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 提问的题目列表
     *
     * @return askList
     */
    public List<QuestionEntity> getAskList() {
        return askList;
    }

    /**
     * 提问的题目框的位置
     *
     * @return Map<RectF, Integer>
     */
    public Map<RectF, Integer> getAskRectMap() {
        return askRectMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int index = 0; index < questionList.size(); index++) {
            QuestionEntity data = questionList.get(index);
            dstRect = computeRect(data);
            // An ans_result of 1 gets a check icon; every other value is treated as a wrong
            // question.
            if (data.getAns_result() == 1) {
                canvas.drawBitmap(correctBitmap, srcRect, dstRect, null);
            } else {//提问
                // Source coordinates are scaled to display size. For example, left_x 300 in a
                // 1200-px-wide source shown 600 px wide gives 150, and the offset is then added.
                float dataLeft = data.getLeft_x() * originPoint[0] * 1.0f / viewWidthPx;
                float dataTop = data.getTop_y() * originPoint[1] * 1.0f / viewHeightPx;
                float askWidth = data.getQuestion_width() * originPoint[0] * 1.0f / viewWidthPx;
                float askHeight = data.getQuestion_height() * originPoint[1] * 1.0f / viewHeightPx;
                float ltX = dataLeft + offsetX;
                float ltY = dataTop + offsetY;
                RectF rectF = new RectF();
                // The int casts snap the frame edges to whole pixels.
                rectF.left = (int) ltX;
                rectF.top = (int) ltY;
                rectF.bottom = (int) (ltY + askHeight);
                rectF.right = (int) (ltX + askWidth);
                //绘制红框
                paint.setColor(wrongColor);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
                if (selectedQuesId.equals(data.getQues_id())){
                    //绘制透明区域
                    RectF rectF1 = new RectF();
                    // The fill is inset by the stroke width on every side so it stays inside the
                    // red frame.
                    rectF1.left = (int) ltX + strokeWidth;
                    rectF1.top = (int) ltY + strokeWidth;
                    rectF1.bottom = (int) (ltY + askHeight) - strokeWidth;
                    rectF1.right = (int) (ltX + askWidth) - strokeWidth;//填充内部
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setColor(askFillColor);
                    canvas.drawRoundRect(rectF1, cornerRadius, cornerRadius, paint);
                }
                // 绘制问答icon
                if (!firstQuestion.getQues_id().equals(data.getQues_id())){
                    canvas.drawBitmap(askBitmap, srcRect, dstRect, null);
                }
            }
        }
        // Drawn last, so the shaking icon sits above the frames.
        drawShake(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The full icon source; dstRect is only a placeholder because onDraw recomputes it for
        // each question.
        srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        dstRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
    }

    /**
     * The map is kept so that showAskPopup can pass it to a dialog it creates later; if a dialog
     * already exists, the map is pushed to it now.
     */
    public void setAnalyzeList(HashMap<String, AnalyzeEntity> analyzeList) {
        this.analyzeMap = analyzeList;
        if (askPopup != null) {
            askPopup.updateAnalyze(this.analyzeMap);
        }

    }

    /**
     * A null list yields no questions. The crops use the raw question coordinates, so the bitmap
     * must be in the same viewWidthPx by viewHeightPx space as left_x and top_y.
     */
    public void setDataResult(List<QuestionEntity> questionList, Bitmap bitmap) {
        //处理数据
        this.questionList.clear();
        if (questionList != null) {
            this.questionList.addAll(questionList);
        }
        buildAskRects(bitmap);
        invalidate();
    }

    public void setSample(boolean isSample){
        this.isSample=isSample;
    }

    /**
     * point holds the displayed image width and height, and the offsets center that image in the
     * measured view, so this must run after measurement. For example, a view 1080 wide with an
     * image 900 wide gives offsetX 90.
     */
    public void setViewOriginalPoint(int[] point) {
        originPoint = point;
        if (!isSample) {
            offsetX = (getMeasuredWidth() - originPoint[0]) / 2f;
            offsetY = (getMeasuredHeight() - originPoint[1]) / 2f;
        } else {
            offsetX = 0;
            offsetY = 0;
        }
    }

    public void setViewPx(int w, int h) {
        viewWidthPx = w;
        viewHeightPx = h;
    }

    /**
     * Places the icon edgePadding to the right of the question box. It is centered vertically when
     * the box is taller than the icon and top-aligned otherwise.
     */
    private Rect computeRect(QuestionEntity dataBean) {
        Rect rect = new Rect();
        float dataLeft = dataBean.getLeft_x() * originPoint[0] * 1.0f / viewWidthPx;
        float dataTop = dataBean.getTop_y() * originPoint[1] * 1.0f / viewHeightPx;
        float dataWidth = dataBean.getQuestion_width() * originPoint[0] * 1.0f / viewWidthPx;
        float dataHeight = dataBean.getQuestion_height() * originPoint[1] * 1.0f / viewHeightPx;
        // 标记图标放在题目框右侧，垂直居中
        rect.left = (int) (offsetX + dataLeft + dataWidth) + edgePadding;
        float diff = dataHeight - bitmapHeight > 0 ? dataHeight - bitmapHeight : 0;
        rect.top = (int) (offsetY + dataTop + diff / 2);

        rect.right = bitmapWidth + rect.left;
        rect.bottom = bitmapHeight + rect.top;
        int imageRight = (int) (offsetX + originPoint[0]);
        // On overflow the icon is moved to end edgePadding inside the box's right edge, or inside
        // the image edge if the box reaches it. For example, with image right 1000, box right 980,
        // icon 40 and padding 5, the icon spans 985 to 1025, so it is moved to span 935 to 975.
        if (rect.right > imageRight) {
            // 超出右边界时移回可见范围内
            int dataRight = (int) (dataLeft + offsetX + dataWidth);
            if (dataRight >= imageRight) {
                dataRight = imageRight - edgePadding;
            }
            if (rect.right > dataRight) {
                rect.right = dataRight - edgePadding;
            } else {
                rect.right = imageRight - edgePadding;
            }
            rect.left = rect.right - bitmapWidth;
        }
        return rect;
    }

    private void buildAskRects(Bitmap bitmap) {
        // Everything derived from the previous data is reset first.
        askRectMap.clear();
        askList.clear();
        // The shaking icon marks a wrong question of the current data.
        stopAnimation();
        // Clearing the animator makes drawShake start a fresh shake for the new firstQuestion.
        animator = null;
        firstQuestion = null;
        // Without a display size nothing is mapped: askList stays empty and no first question is
        // chosen.
        if (originPoint == null || originPoint.length == 0) {
            return;
        }
        int idx = 0;
        for (int index = 0; index < questionList.size(); index++) {
            QuestionEntity dataBean = questionList.get(index);
            if (dataBean.getAns_result() != 1) {
                if (firstQuestion==null){
                    firstQuestion=dataBean;//指定一个错题展示动态效果
                }
                float dataLeft = dataBean.getLeft_x() * originPoint[0] * 1.0f / viewWidthPx;
                float dataTop = dataBean.getTop_y() * originPoint[1] * 1.0f / viewHeightPx;
                float dataWidth = dataBean.getQuestion_width() * originPoint[0] * 1.0f / viewWidthPx;
                float dataHeight = dataBean.getQuestion_height() * originPoint[1] * 1.0f / viewHeightPx;
                float ltX = dataLeft + offsetX;
                float ltY = dataTop + offsetY;
                float rightX = ltX + dataWidth;
                float rightY = ltY + dataHeight;
                // The hit rect covers the box and extends right by the icon width, so a tap on the
                // ask icon beside the box also counts; it keeps the unrounded float edges.
                RectF rectF = new RectF(ltX, ltY, rightX + bitmapWidth, rightY);   //矩形大小:原始大小
                // askList is cleared on each call and gets one entry per rect, in the same order.
                if (dataBean.getQuestion_width() > 0 && dataBean.getQuestion_height() > 0) {
                    // The crop takes the width, height, left and top in source pixels. A question
                    // with zero size or a null crop is still framed but gets no hit rect, so it
                    // cannot be tapped.
                    Bitmap bitmap1 = ImageUtils.cropBitmap(bitmap,
                            dataBean.getQuestion_width(), dataBean.getQuestion_height(), dataBean.getLeft_x(), dataBean.getTop_y());
                    if (bitmap1 != null) {
                        dataBean.setImageHeight(viewHeightPx);
                        dataBean.setImageWidth(viewWidthPx);
                        dataBean.setBitmap(bitmap1);
                        // idx counts only the entries added, so the map values run 0 to n-1 and
                        // line up with askList.
                        askRectMap.put(rectF, idx++);
                        askList.add(dataBean);
                    }
                }
            }
        }
    }

    /**
     * The animator reference is kept after cancelling, so drawShake will not restart the shake
     * until buildAskRects clears it.
     */
    public void stopAnimation(){
        try {
            if (animator!=null){
                animator.cancel();
                animator.removeAllUpdateListeners();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The first call after new data computes the rest position and starts the animator once; later
     * calls only draw the icon at its current position.
     */
    private void drawShake(Canvas canvas) {
        if (firstQuestion==null){
            return;
        }
        canvas.drawBitmap(askBitmap, srcRect, shakeRect, null);
        if (animator!=null){
            return;
        }
        shakeRect = computeRect(firstQuestion);
        // The value runs from 0 to 1.5 dp, and CycleInterpolator(4) swings it through four sine
        // cycles, positive and negative, over 1500 ms.
        animator = ValueAnimator.ofInt(0, DensityUtils.dpToPx(context, 1.5f));
        animator.setDuration(1500);
        CycleInterpolator interpolator = new CycleInterpolator(4);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> {
            int offset = (int) animation.getAnimatedValue();
            // Each update adds the current value to the current position rather than to the rest
            // position, so onAnimationEnd recomputes the rest position through computeRect.
            shakeRect.left = shakeRect.left + offset;
            shakeRect.right = shakeRect.right + offset;
            invalidate();
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                shakeRect= computeRect(firstQuestion);
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * 处理点击事件，处理错题
     *
     * @param scale  当前view的缩放倍数
     * @param transX view的偏移量
     * @param transY view的偏移
     * @param px     缩放中心点
     * @param py     缩放中心点
     * @param x      坐标点
     * @param y      坐标点
     */
    public void handleTouch(float scale, float transX, float transY, float px, float py, float x, float y) {
        if (getAskRectMap() == null || getAskRectMap().size() == 0) {
            return;
        }
        // Every rect is tested. Several overlapping hits each update the selection and call
        // showAskPopup, and the last one in HashMap iteration order wins.
        for (Map.Entry<RectF, Integer> entry : getAskRectMap().entrySet()) {
            if (isHit(entry.getKey(), scale, transX, transY, px, py, x, y)) {
                int index = entry.getValue();
                // Skips an index that no longer exists in askList.
                if (index >= askList.size()) {
                    continue;
                }
                QuestionEntity questionEntity = askList.get(index);
                // The previous id is captured before it is overwritten so that showAskPopup can
                // tell whether the same question was tapped again.
                String lastQuesId=this.lastQuesId;
                selectedQuesId = questionEntity.getQues_id();
                this.lastQuesId=questionEntity.getQues_id();
                invalidate();
                showAskPopup(index, questionEntity, lastQuesId);
            }
        }
    }

    /**
     * The first tap creates the dialog over askList at the tapped index, hands it the analysis
     * map, and reports only when that index is 0. Later taps show the card again and select the
     * page, and they report only a repeat tap on the same question.
     */
    private void showAskPopup(int currentIndex, QuestionEntity content, String lastQuesId) {
        //问问盒
        if (askPopup == null) {
            askPopup = new ErrorCardDialog(context, askList, currentIndex, new ErrorCardDialog.ErrorCardListener() {
                @Override
                public void onCardClosed() {
                    // Closing the card removes the selection fill.
                    selectedQuesId = "";
                    invalidate();
                }

                @Override
                public void onQuestionSelected(QuestionEntity data) {
                    selectedQuesId =data.getQues_id();
                    // Keeps lastQuesId in step with paging so the next tap is compared with the
                    // question currently shown.
                    CorrectionResultView.this.lastQuesId=selectedQuesId;
                    reportOcr(data);
                    invalidate();
                }
            });
            if (analyzeMap != null) {
                askPopup.updateAnalyze(analyzeMap);
            }
            if (currentIndex == 0) {
                reportOcr(content);
            }
        } else {
            if (!TextUtils.isEmpty(lastQuesId) && lastQuesId.equals(this.lastQuesId)) {
                reportOcr(content);
            }
            askPopup.setCardVisible(true);
            askPopup.selectPage(currentIndex);
        }
    }

    /**
     * Nothing is sent in sample mode. has_course and has_reason are true only when the analysis
     * entry for the question exists and has a non-empty explain_url or wrong_title; a missing map
     * or entry gives false.
     */
    private void reportOcr(QuestionEntity content) {
        try {
            if (isSample){
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ocr_text", content.getQuestion_context());
            boolean has_course = (analyzeMap != null && analyzeMap.get(content.getQues_id()) != null && !TextUtils.isEmpty(analyzeMap.get(content.getQues_id()).getExplain_url()));
            boolean has_reason = (analyzeMap != null && analyzeMap.get(content.getQues_id()) != null && !TextUtils.isEmpty(analyzeMap.get(content.getQues_id()).getWrong_title()));
            jsonObject.put("has_course", has_course);
            jsonObject.put("has_reason", has_reason);
            TrackUtils.trackEventWithParams("wrongQuestionView", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the rect from unzoomed view coordinates to the screen by scaling about (px, py) and
     * then translating. Each branch equals px + (rect.left - px) * scale. For example, left 100,
     * px 200, scale 2 and transX 10 give a left of 10, and a width of 50 becomes 100, so x from 10
     * up to but not including 110 hits.
     */
    private boolean isHit(RectF rect, float scale, float transX, float transY, float px, float py, float x, float y) {
        float right = rect.width() * scale;
        float bottom = rect.height() * scale;
        float left;
        float top;
        if (rect.left < px) {
            left = px - (px - rect.left) * scale;
        } else if (rect.left > px) {
            left = px + (rect.left - px) * scale;
        } else {
            left = rect.left;
        }
        left += transX;
        if (rect.top < py) {
            top = py - (py - rect.top) * scale;
        } else if (rect.top > py) {
            top = py + (rect.top - py) * scale;
        } else {
            top = rect.top;
        }
        top += transY;
        // The first clause holds only when the scaled width and height are positive, so a zero or
        // negative scale never hits; right and bottom edges are exclusive.
        return (left < left + right && top < top + bottom)
                && (x >= left && x < left + right && y >= top && y < top + bottom);
    }

    /**
     * Returns true only when it hid a visible popup.
     */
    public boolean dismissAskPopup() {
        if (askPopup != null && askPopup.isShown()) {
            askPopup.setCardVisible(false);
            return true;
        }
        return false;
    }
}
