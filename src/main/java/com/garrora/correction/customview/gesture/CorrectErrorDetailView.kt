/*
 * Shows one wrong-reason detail, made of a description text and an example image, as a row in the
 * adapter's wrong-analysis list. The layout is inflated into this view itself, and both children
 * are looked up once in the constructor.
 */
package com.garrora.correction.customview.gesture

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garrora.correction.R
import com.garrora.correction.entity.AnalyseDetailEntity
import com.garrora.imageloader.glide.GlideLoader

class CorrectErrorDetailView : LinearLayout {

    private lateinit var wrongDescView: TextView
    private lateinit var wrongExampleView: ImageView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(R.layout.correction_error_detail, this)
        wrongDescView = findViewById<TextView>(R.id.tvWrongDesc)!!
        wrongExampleView = findViewById<ImageView>(R.id.ivWrongImg)!!
    }




    /**
     * A null entity changes nothing. Each part is hidden when its string is null or empty and
     * shown otherwise. The example image is loaded asynchronously through GlideLoader from the
     * wrong_example value.
     */
    fun setData(entity: AnalyseDetailEntity?) {
        if (entity != null){

            if (TextUtils.isEmpty(entity.wrong_desc)) {
                wrongDescView!!.visibility = View.GONE
            } else {
                wrongDescView!!.visibility = View.VISIBLE
                wrongDescView!!.text = entity.wrong_desc
            }
            if (TextUtils.isEmpty(entity.wrong_example)) {
                wrongExampleView!!.visibility = View.GONE
            } else {
                wrongExampleView!!.visibility = View.VISIBLE
                GlideLoader.load(context, wrongExampleView!!, entity.wrong_example)
            }

        }
    }
}
