/*
 * Binds each QuestionEntity into an error card: the question text goes into two formula views, and
 * the question picture is taken either from item.bitmap or from origin_img, which is loaded and
 * cropped. The picture is then scaled so the card is at least its minimum size. A single
 * AnalyzeEntity is set through setAnalyze and read by every row. It supplies the correct answer,
 * the explanation link, up to two similar questions and the wrong-reason details. Until it is set,
 * convert binds only the question and the image. Tapping the targeted-exercise area uses the same
 * shared analysis to open similar-question practice.
 */
package com.garrora.correction.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garrora.arouter.OralPracticeRouter
import com.garrora.correction.R
import com.garrora.correction.customview.formula.CorrectionFormulaView
import com.garrora.correction.customview.gesture.CorrectErrorDetailView
import com.garrora.correction.entity.AnalyzeEntity
import com.garrora.correction.entity.QuestionEntity
import com.garrora.imageloader.BitmapTarget
import com.garrora.imageloader.ImageLoader
import com.garrora.lib_common.adapter.BaseRecyclerAdapter
import com.garrora.lib_common.adapter.BaseViewHolder
import com.garrora.utils.CommonUtils
import com.garrora.utils.DensityUtils
import com.garrora.utils.ImageUtils

class ErrorCardAdapter(context: Context) :
        BaseRecyclerAdapter<QuestionEntity>(context, R.layout.correction_error_card_view, ArrayList()) {

    private var minHeight: Float = 0.toFloat()//控件的最小高度
    private var minWidth: Float = 0.toFloat()//控件的最小宽度
    /**
     * Shared by every card. It stays null until setAnalyze gets a non-null value, and nothing sets
     * it back to null.
     */
    private var analyze: AnalyzeEntity? = null

    /**
     * Converted to pixels once, so that fitImageToCard can compare them directly with pixel sizes.
     */
    init {
        minHeight = DensityUtils.dpToPx(context, 30f).toFloat()
        minWidth = DensityUtils.dpToPx(context, 100f).toFloat()
    }

    override fun convert(helper: BaseViewHolder, item: QuestionEntity?) {
        if (item == null) {
            return
        }
        var image: ImageView? = null
        var content: CorrectionFormulaView? = null
        var tvQuestionContent: CorrectionFormulaView? = null

        image = helper.findView(R.id.image) as ImageView?
        content = helper.findView(R.id.content) as CorrectionFormulaView?
        tvQuestionContent = helper.findView(R.id.tvQuestionContent) as CorrectionFormulaView?
        tvQuestionContent!!.setContent(item.question_context)
        content!!.setContent(item.question_context)
        // A bitmap already on the item takes priority. The network load runs only when there is no
        // bitmap and origin_img is non-empty.
        if (item.bitmap == null && !TextUtils.isEmpty(item.origin_img)) {
            loadOriginImage(image, item)
        } else {
            fitImageToCard(image!!, item, item.bitmap!!)
        }
        // The listener calls openSimilarQuestions, which reads analyze when the card is tapped,
        // not when it is bound.
        helper.setOnClickListener2(R.id.ll_bottom_targeted_exercises, View.OnClickListener {
            //跳转针对性练习
            openSimilarQuestions(item)
        })

        //错题解析链接
        val btnExplain = helper.findView(R.id.btnExplain) as View?
        val tvExplainTitle = helper.findView(R.id.tvExplainTitle) as View?
        var entity = analyze
        if(entity != null){
            if (!TextUtils.isEmpty(entity.explain_url))
                showExplainLink(btnExplain, tvExplainTitle, entity.explain_url!!)
            // correct_txt is asserted non-null here, and an empty string hides the correct-answer
            // row inside bindAnalysis.
            bindAnalysis(helper, entity, item.correct_txt!!)
        }
    }

    /**
     * 解析解析内容
     */
    private fun bindAnalysis(helper: BaseViewHolder, entity: AnalyzeEntity, correctTxt: String) {
        val llWrong = helper.findView(R.id.llWrong) as LinearLayout
        val tvCorrectAnswer = helper.findView(R.id.tvCorrectAnswer) as CorrectionFormulaView?

        if (TextUtils.isEmpty(correctTxt)) {
            helper.setVisible(R.id.llCorrect, false)
        } else {
            helper.setVisible(R.id.llCorrect, true)
            tvCorrectAnswer!!.setContent(correctTxt)
        }

        //设置针对性练习的布局和题目内容
        val rlTargetedExercises = helper.findView<View>(R.id.rl_targeted_exercises)
        val tvSimilarOne = helper.findView(R.id.tv_similar_one) as TextView?
        val tvSimilarTwo = helper.findView(R.id.tv_similar_two) as TextView?

        if (CommonUtils.isCollectionEmpty(entity.similar_q)) {
            rlTargetedExercises!!.visibility = View.GONE

        } else {
            rlTargetedExercises!!.visibility = View.VISIBLE
            if (entity.similar_q.size > 0)
                setTextOrHide(tvSimilarOne!!, entity.similar_q[0]!!)
            if (entity.similar_q.size > 1)
                setTextOrHide(tvSimilarTwo!!, entity.similar_q[1]!!)
        }

        /** 错误标题（错因理解，思路引导）  */
        if (TextUtils.isEmpty(entity.wrong_title)) {
            llWrong.visibility = View.GONE
        } else {
            llWrong.visibility = View.VISIBLE
            val tvWrongTitle = helper.findView(R.id.tvWrongTitle) as TextView?
            setTextOrHide(tvWrongTitle!!, entity.wrong_title!!)
            // Detail views from a previous bind are cleared before the current ones are appended;
            // the title, the first child, stays.
            llWrong.removeViews(1, llWrong.childCount - 1)
            // A new detail view is created for each wrong_detail entry on every bind, so the list
            // order is the display order.
            for (wrong in entity.wrong_detail) {
                val wrongView = CorrectErrorDetailView(context)
                wrongView.setData(wrong)
                llWrong.addView(wrongView)
            }
        }
    }

    /**
     * A null argument is ignored, so the current analysis is kept. A non-null one rebinds every
     * card, since each card reads it.
     */
    fun setAnalyze(entity: AnalyzeEntity?) {
        if(entity != null) {
            analyze = entity
            notifyDataSetChanged()
        }
    }

    /**
     * Takes a non-null String, so callers assert their values with !! before passing them. Both
     * null-free empty and blank-free empty strings hide the view.
     */
    private fun setTextOrHide(textview: TextView, text: String) {
        if (TextUtils.isEmpty(text)) {
            textview.visibility = View.GONE
        } else {
            textview.visibility = View.VISIBLE
            textview.text = text
        }
    }

    /**
     * 展示解析的链接与按钮
     *
     * @param btnView    解析链接布局
     * @param titleView  标题布局
     * @param explainUrl 解析链接
     */
    private fun showExplainLink(btnView: View?, titleView: View?, explainUrl: String) {
        btnView!!.visibility = View.VISIBLE
        titleView!!.visibility = View.VISIBLE
        // The URL is captured in a new listener on each bind, which replaces any listener an
        // earlier bind set on a recycled button.
        btnView.setOnClickListener(ExplainClickListener(explainUrl))
    }

    /**
     * 打开针对这类题目的练习
     */
    private fun openSimilarQuestions(entity: QuestionEntity?) {
        // Copied to a local so the null check smart-casts. Without analysis, or when the context
        // is not an Activity, the tap does nothing.
        val analyzeEntity = analyze
        if (analyzeEntity != null && context is Activity) {
            OralPracticeRouter.openSimilarDoodle(context as Activity, analyzeEntity.book_unit_id.toLong(), analyzeEntity.similar_req_tag, analyzeEntity.similar_req)
        }
    }

    /**
     * 加载原图，并做裁剪
     */
    private fun loadOriginImage(imageView: ImageView?, question: QuestionEntity) {
        // The load is asynchronous, so the image view is filled later in the callback rather than
        // during convert.
        val request = ImageLoader.load(context, question.origin_img)
        request.asBitmap()
        request.into(object : BitmapTarget<Bitmap>() {
            override fun onResourceReady(res: Bitmap) {
                super.onResourceReady(res)
                //对已加载的bitmap进行裁剪
                val crop = ImageUtils.cropBitmap(res, question.question_width, question.question_height, question.left_x, question.top_y)
                fitImageToCard(imageView!!, question, crop)
            }

            override fun onLoadFailed(drawable: Drawable?) {
                super.onLoadFailed(drawable)
            }

        })

    }


    /**
     * 适配图片，如果宽度低于最小宽度，则强制按最小宽度显示
     * 如果高度低于最小高度，则强制按最小高度显示
     */
    private fun fitImageToCard(imageView: ImageView, question: QuestionEntity, bitmap: Bitmap) {
        // Scales the question region the same way the full picture would be fitted to the screen,
        // then enlarges it to the minimums. Example: a 1080x1920 screen and a 2160x3840 picture
        // give a proportion of 0.5, so a 120x40 region becomes 60x20. With minWidth 300 and
        // minHeight 90, the width zoom is 5 and the height zoom is 4.5. The larger one, 5, wins,
        // and the result is 300x100.
        imageView.setImageBitmap(bitmap)
        val qHeight = question.question_height
        val qWidth = question.question_width
        val screenWidth = DensityUtils.getScreenWidth(context)
        val screenHeight = DensityUtils.getScreenHeight(context)

        val Wproportion = screenWidth * 1.0f / question.imageWidth
        val Hproportion = screenHeight * 1.0f / question.imageHeight
        // The smaller ratio is used so the whole picture would fit the screen in both directions.
        val proportion = minOf(Wproportion, Hproportion)
        var realHeight = (qHeight * proportion).toInt()
        var realWidth = (qWidth * proportion).toInt()

        val params = imageView.layoutParams
        var zoom = 1.0f//放大倍数
        // A size of zero is skipped, which avoids dividing by zero. That side then stays at 0.
        if (realWidth < minWidth && realWidth != 0) {
            zoom = minWidth / realWidth
        }
        if (realHeight < minHeight && realHeight != 0) {
            val heightZoom = minHeight / realHeight
            if (heightZoom > zoom) {
                zoom = heightZoom
            }
        }
        // Both sides are multiplied by the same zoom, so the aspect ratio of the region is kept
        // apart from integer truncation.
        realHeight = (realHeight * zoom).toInt()
        realWidth = (realWidth * zoom).toInt()
        params.height = realHeight
        params.width = realWidth
        imageView.layoutParams = params

    }


}
