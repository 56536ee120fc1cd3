/*
 * Opens an explanation page through WebRouter when its view is tapped, after decoding the stored
 * URL.
 */
package com.garrora.correction.adapter

import android.util.Log
import android.view.View

import com.garrora.arouter.WebRouter

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

internal class ExplainClickListener(private val url: String) : View.OnClickListener {

    override fun onClick(v: View) {
        try {
            // Turns percent escapes and plus signs back into characters.
            WebRouter.openWebPage(URLDecoder.decode(url, "UTF-8"), 273)
        } catch (e: UnsupportedEncodingException) {
            Log.e("Exception", e.message!!)
        }

    }
}
