/*
 * Draws answer markers over a centred image. Each question whose result is 1 gets a check icon
 * beside it; any other result gets a red rounded frame with a question-mark icon, and the first
 * such icon shakes once. Question coordinates are in a viewWidth by viewHeight space: they are
 * scaled to the originalPoint image size, then shifted by the centring offsets. setViewPx and
 * setViewOriginalPoint (after measurement) must come before setDataResult, which builds tap rects
 * and crops questions from the bitmap. handleTouch maps touches through the caller's zoom,
 * highlights the hit frame and drives an AskResultPopup.
 */
package com.garrora.module_oral.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.CycleInterpolator;

import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.QuestionEntity;
import com.garrora.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OralResultView extends View {
    /**
     * Screen rect of the shaking question-mark icon; drawAnimatedRect sets it when a new animator
     * starts, and the animator's updates shift it sideways.
     */
    private Rect animRect = new Rect();

    private ValueAnimator animator;
    private Context context;
    private Resources resources;

    private Paint paint;
    private AskResultPopup popup;

    //对号Bitmap
    private Bitmap correctIcon;
    private int correctIconWidth;
    private int correctIconHeight;
    //问号Bitmap
    private Bitmap askIcon;

    /**
     * iconSrcRect spans the whole correct icon and is also the source rect for askIcon;
     * iconDstRect is overwritten per question in onDraw.
     */
    private Rect iconSrcRect;
    private Rect iconDstRect;

    //原始尺寸
    private int[] originalPoint = new int[]{};
    //图片在View中居中的偏移
    private float offsetX;
    private float offsetY;

    /**
     * Tap targets in unzoomed view coordinates, each mapped to its question's position in askList.
     * RectF compares by value, so two questions with identical rects keep only the later index.
     */
    private Map<RectF, Integer> askRectMap = new HashMap<>();
    private QuestionEntity askQuestion;//展示疑问的题目,取第一道未答对的题

    private int strokeColor = Color.parseColor("#FE0000");
    private int fillColor = Color.parseColor("#22ffffff");

    private List<QuestionEntity> questionList = new ArrayList<>();
    private List<QuestionEntity> askList = new ArrayList<>();

    //图标距离框的距离
    private int marginPx = DensityUtils.dp2px(getContext(), 2);
    //边框的宽度
    private int strokeWidth = DensityUtils.dp2px(getContext(), 1);
    //圆角
    private int cornerRadius = DensityUtils.dp2px(getContext(), 4);

    private String selectedQuesId = "";

    /**
     * Size of the coordinate space of the question data, set by setViewPx; every mapping divides
     * by these as floats, so zero gives Infinity or NaN positions, not an exception.
     */
    private int viewWidth;
    private int viewHeight;

    public OralResultView(Context context) {
        this(context, null);
    }

    public OralResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OralResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        resources = getResources();
        loadIcons();
        initPaint();
    }

    /**
     * 描述：裁剪原图片，得到题目图片
     */
    private Bitmap cropQuestionBitmap(Bitmap bitmap, QuestionEntity questionEntity) {
        int width = questionEntity.getQuestion_width();
        int height = questionEntity.getQuestion_height();
        int x = questionEntity.getLeft_x();
        int y = questionEntity.getTop_y();
        // Works in the question's own coordinates, so the bitmap must share that space.
        // Non-positive origins move to 1 without shrinking the size, and the size is then trimmed
        // to the bitmap edge: bitmap width 800, x 700, width 150 gives 150 - (850 - 800) = 100.
        x = x > 0 ? x : 1;
        y = y > 0 ? y : 1;
        if ((x + width) > bitmap.getWidth()) {
            width = width - (x + width - bitmap.getWidth());
        }
        if ((y + height) > bitmap.getHeight()) {
            height = height - (y + height - bitmap.getHeight());
        }
        // An origin at or past the bitmap edge trims the size to zero or below, and null is
        // returned instead of calling createBitmap.
        if (width > 0 && height > 0) {
            return Bitmap.createBitmap(bitmap, x, y, width, height);
        }
        return null;
    }

    /**
     * 描述：计算题目右侧图标的位置
     */
    private Rect getQuestionRect(QuestionEntity questionEntity) {
        Rect left;
        left = new Rect();
        // Scales into the image size: left_x 100 with originalPoint[0] 540 and viewWidth 1080
        // gives x 50, before offsetX is added.
        float x = (float) (questionEntity.getLeft_x() * originalPoint[0]) / viewWidth;
        float y = (float) (questionEntity.getTop_y() * originalPoint[1]) / viewHeight;
        float width = (float) (questionEntity.getQuestion_width() * originalPoint[0]) / viewWidth;
        float height = (float) (questionEntity.getQuestion_height() * originalPoint[1]) / viewHeight;
        //设置bitmap的坐标
        left.left = (int) (offsetX + x + width) + marginPx;
        left.top = (int) (offsetY + y + (height - correctIconHeight > 0 ? height - correctIconHeight : 0) / 2);
        left.right = left.left + correctIconWidth;
        left.bottom = left.top + correctIconHeight;
        int imageRight = (int) (offsetX + originalPoint[0]);
        // When the icon would pass the image's right edge, it is moved inside the box, ending
        // marginPx left of the box's right edge. Example: imageRight 540, box right 530, icon
        // width 24, margin 2 gives right 556, which becomes 528 with left 504.
        if (left.right > imageRight) {
            int w = (int) (x + offsetX + width);
            w = w < imageRight ? w : imageRight - marginPx;
            w = left.right > w ? w : imageRight;
            left.right = w - marginPx;
            left.left = left.right - correctIconWidth;
        }
        return left;
    }

    /**
     * 描述：构建未答对题目的框，并裁剪出题目图片
     */
    private void buildAskRects(Bitmap bitmap) {
        // Starts from empty state on every call; clearing the animator makes the next draw restart
        // the shake at the new askQuestion.
        askRectMap.clear();
        askList.clear();
        askQuestion = null;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (originalPoint == null || originalPoint.length == 0) {
            return;
        }
        int index = 0;
        for (int i = 0; i < questionList.size(); i++) {
            QuestionEntity questionEntity = questionList.get(i);
            // Only results other than 1 get a tappable frame. askQuestion keeps the first such
            // question of the current data.
            if (questionEntity.getAns_result() == 1) {
                continue;
            }
            if (null == askQuestion) {
                askQuestion = questionEntity;
            }
            float x = (float) (questionEntity.getLeft_x() * originalPoint[0]) / viewWidth;
            float y = (float) (questionEntity.getTop_y() * originalPoint[1]) / viewHeight;
            float width = (float) (questionEntity.getQuestion_width() * originalPoint[0]) / viewWidth;
            float height = (float) (questionEntity.getQuestion_height() * originalPoint[1]) / viewHeight;
            float left = x + offsetX;
            float top = y + offsetY;
            // Extends the frame right by one icon width, into the area where getQuestionRect
            // places the icon, so taps there also hit.
            float right = left + width + correctIconWidth;
            float bottom = top + height;
            RectF question = new RectF(left, top, right, bottom);
            // Indexes increase only for questions whose crop succeeded, so they match positions
            // in askList used by handleTouch's askList.get(index).
            if (questionEntity.getQuestion_height() <= 0 || questionEntity.getQuestion_width() <= 0) {
                continue;
            }
            Bitmap askQuestionBitmap = cropQuestionBitmap(bitmap, questionEntity);
            if (askQuestionBitmap != null) {
                // These setters change the caller's entities themselves, since questionList holds
                // the same references, and askList passes them to the popup.
                questionEntity.setImageHeight(viewHeight);
                questionEntity.setImageWidth(viewWidth);
                questionEntity.setBitmap(askQuestionBitmap);
                askRectMap.put(question, index);
                index++;
                askList.add(questionEntity);
            }
        }
    }

    /**
     * 动画绘制问号Icon
     */
    private void drawAnimatedRect(Canvas canvas) {
        if (null == askQuestion) {
            return;
        }
        // Draws at the current animRect. On the first call after new data the animator is null, so
        // the position is computed and the animator started only after this draw, and its updates
        // redraw at the new spot.
        canvas.drawBitmap(askIcon, iconSrcRect, animRect, null);
        if (animator != null) {
            return;
        }
        animRect = getQuestionRect(askQuestion);
        // CycleInterpolator(3) runs the fraction through three sine cycles in 1500 ms, so steps
        // range from -4 to 4; each frame adds the step to both edges, moving the icon sideways
        // without changing its width.
        animator = ValueAnimator.ofInt(0, 4);
        animator.setDuration(1500);
        animator.setInterpolator(new CycleInterpolator(3.f));
        animator.addUpdateListener(animation -> {
            int step = (int) animation.getAnimatedValue();
            animRect.left += step;
            animRect.right += step;
            invalidate();
        });
        // A finished animator stays non-null, so the shake plays once per data set; only
        // buildAskRects clears it.
        animator.start();

    }


    /**
     * 判断触摸点是否落在按缩放和平移变换后的矩形内
     */
    private boolean hitTest(RectF rectF, float scaleF, float transX, float transY, float grpX, float grpY, float x, float y) {
        // Scales the rect about the pivot (grpX, grpY), then translates it; each branch equals
        // grpX + (left - grpX) * scaleF. Example: left 100, width 40, pivot 50, scale 2 gives left
        // 150 and right 230 before transX.
        float rewidth = rectF.width() * scaleF;
        float reheight = rectF.height() * scaleF;
        float left;
        if (rectF.left < grpX) {
            left = grpX - (grpX - rectF.left) * scaleF;
        } else if (rectF.left > grpX) {
            left = grpX + (rectF.left - grpX) * scaleF;
        } else {
            left = rectF.left;
        }
        float top;
        if (rectF.top < grpY) {
            top = grpY - (grpY - rectF.top) * scaleF;
        } else if (rectF.top > grpY) {
            top = grpY + (rectF.top - grpY) * scaleF;
        } else {
            top = rectF.top;
        }
        float right = rewidth + left;
        float bottom = reheight + top;
        left += transX;
        top += transY;
        right += transX;
        bottom += transY;
        // Edges are half-open: a touch on left or top counts, one on right or bottom does not, and
        // empty or inverted rects never hit.
        boolean containsX = x >= left && x < right;
        boolean containsY = y >= top && y < bottom;
        return left < right && top < bottom && (containsX && containsY);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);//边框线宽度
        paint.setStyle(Paint.Style.STROKE);//画实心用Paint.Style.FILL_AND_STROKE
    }

    /**
     * 加载图标资源
     */
    private void loadIcons() {
        // The resources must decode to BitmapDrawable, or the cast throws.
        correctIcon = ((BitmapDrawable) resources.getDrawable(R.mipmap.oral_correct_icon)).getBitmap();
        correctIconWidth = correctIcon.getWidth();
        correctIconHeight = correctIcon.getHeight();
        askIcon = ((BitmapDrawable) resources.getDrawable(R.mipmap.oral_ask_icon)).getBitmap();
    }

    public void handleTouch(float scaleF, float transX, float transY, float grpX, float grpY, float touchX, float touchY) {
        if (null == getAskRectMap() || getAskRectMap().size() <= 0) {
            return;
        }
        // Every entry is tested, so overlapping rects can each act on one touch, and HashMap order
        // decides which selection is applied last.
        for (Map.Entry<RectF, Integer> rectF : getAskRectMap().entrySet()) {
            if (hitTest(rectF.getKey(), scaleF, transX, transY, grpX, grpY, touchX, touchY)) {
                final int currentIndex = rectF.getValue();
                QuestionEntity questionEntity = askList.get(currentIndex);
                selectedQuesId = questionEntity.getQues_id();
                invalidate();
                // The popup is built once, on the first hit, with askList and the tapped index;
                // later hits reuse it, showing it again with the new index. Its listener keeps the
                // highlighted frame in step with the popup.
                if (null == popup) {
                    popup = new AskResultPopup(context, askList, currentIndex, new AskResultPopup.ResultListener() {
                        @Override
                        public void onDismiss() {
                            selectedQuesId = "";
                            invalidate();
                        }

                        @Override
                        public void onSelect(QuestionEntity entity) {
                            selectedQuesId = entity.getQues_id();
                            invalidate();
                        }
                    });
                } else {
                    popup.setShowing(true);
                    popup.selectItem(currentIndex);
                }
            }
        }
    }

    public boolean dismissAskPopup() {
        if (popup != null && popup.isShowing()) {
            popup.setShowing(false);
            return true;
        }
        return false;
    }

    public List<QuestionEntity> getAskList() {
        return askList;
    }

    public Map<RectF, Integer> getAskRectMap() {
        return askRectMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < questionList.size(); i++) {
            QuestionEntity questionEntity = questionList.get(i);
            iconDstRect = getQuestionRect(questionEntity);
            //设置bitmap的原始的位置
            if (questionEntity.getAns_result() == 1) {
                canvas.drawBitmap(correctIcon, iconSrcRect, iconDstRect, null);
            } else {
                float x = (float) (questionEntity.getLeft_x() * originalPoint[0]) / viewWidth;
                float y = (float) (questionEntity.getTop_y() * originalPoint[1]) / viewHeight;
                float width = (float) (questionEntity.getQuestion_width() * originalPoint[0]) / viewWidth;
                float height = (float) (questionEntity.getQuestion_height() * originalPoint[1]) / viewHeight;
                float left = x + offsetX;
                float top = y + offsetY;
                float right = width + left;
                float bottom = height + top;
                RectF roundRect = new RectF();
                // Frame corners are truncated to whole pixels; a selected frame is filled with
                // translucent fillColor, inset by strokeWidth on each side, leaving the red border
                // uncovered.
                roundRect.left = (int) left;
                roundRect.top = (int) top;
                roundRect.bottom = (int) bottom;
                roundRect.right = (int) right;
                paint.setColor(strokeColor);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);//画圆角矩形，第二个参数是x半径，第三个参数是y半径
                if (selectedQuesId.equals(questionEntity.getQues_id())) {
                    RectF selectedRect = new RectF();
                    selectedRect.left = roundRect.left + strokeWidth;
                    selectedRect.top = roundRect.top + strokeWidth;
                    selectedRect.bottom = roundRect.bottom - strokeWidth;
                    selectedRect.right = roundRect.right - strokeWidth;
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setColor(fillColor);
                    canvas.drawRoundRect(selectedRect, cornerRadius, cornerRadius, paint);
                }

                //闪烁的问号由drawAnimatedRect单独绘制
                if (!askQuestion.getQues_id().equals(questionEntity.getQues_id())) {
                    canvas.drawBitmap(askIcon, iconSrcRect, iconDstRect, null);
                }
            }
        }
        drawAnimatedRect(canvas);//绘制闪烁问号
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        iconSrcRect = new Rect(0, 0, correctIconWidth, correctIconHeight);
        iconDstRect = new Rect(0, 0, correctIconWidth, correctIconHeight);
    }

    /**
     * 设置作答结果数据
     */
    public void setDataResult(List<QuestionEntity> questionEntityList, Bitmap bitmap) {
        // Elements are copied into the internal list, so later adding or removing items in the
        // caller's list does not affect this view; the bitmap is used only for cropping.
        questionList.clear();
        questionList.addAll(questionEntityList);
        buildAskRects(bitmap); //这里可以做先绘制好问号的框框
        invalidate();
    }


    /**
     * 设置原始坐标
     */
    public void setViewOriginalPoint(int[] originalPoint) {
        this.originalPoint = originalPoint;
        // Centres the image using the measured size, so this must run after measurement and is not
        // redone on later size changes: measured width 1080 and image width 900 give offsetX 90.
        offsetX = (getMeasuredWidth() - originalPoint[0]) / 2f;
        offsetY = (getMeasuredHeight() - originalPoint[1]) / 2f;
    }

    public void setViewPx(int viewWidth, int viewHeight) {
        // Only stores the sizes; nothing is rebuilt or redrawn, so call it before setDataResult.
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

    }
}
