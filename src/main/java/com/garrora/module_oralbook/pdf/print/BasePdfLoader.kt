/*
 * Obtains a PDF URL in two stages. First the subclass's fetchPdf asks the server to generate a
 * file and returns a request id. Then requestPdfUrl polls for the result about once a second,
 * until it is ready or ten attempts have failed. mExportRetryCount and mGetUrlRunnable are shared
 * between the poll and release, which cancels any queued retry before disposing tagged requests.
 */
package com.garrora.module_oralbook.pdf.print

import android.os.Bundle
import android.text.TextUtils
import com.garrora.lib_common.entity.ResultEntity
import com.garrora.lib_common.retrofit.callback.ResultCallback
import com.garrora.module_oralbook.entity.GetPdfEntity
import com.garrora.module_oralbook.entity.ResultUrlEntity
import com.garrora.utils.MainThreadExecutor

/**
 * 以异步为基础的 生成PDF的 获取的父类
 */
abstract class BasePdfLoader(bundle: Bundle) : PdfSource(bundle) {

    /**
     * Counts poll attempts for the current load; it is reset at each loadPdfUrl and after the
     * tenth failure.
     */
    var mExportRetryCount = 0
    var mGetUrlRunnable: Runnable? = null

    /**
     * The pending retry is cancelled and the base release that disposes tagged requests is
     * called.
     */
    override fun release() {
        mGetUrlRunnable?.let {
            MainThreadExecutor.getInstance().cancel(it)
        }
        super.release()
    }

    override fun loadPdfUrl(bundle: Bundle, listener: PdfSource.PdfUrlListener) {
        mExportRetryCount = 0
        fetchPdf(object : ResultCallback<GetPdfEntity> {
            override fun onFailure(msg: String?, code: Int, traceId: String?) {
                listener.onError(msg?:"生成题目失败")
            }

            override fun onSuccess(result: ResultEntity<GetPdfEntity>?) {
                val requestId = result?.data?.request_id
                requestPdfUrl(requestId, listener)
            }
        })
    }

    private fun requestPdfUrl(requestId: String?, listener: PdfSource.PdfUrlListener) {
        if (TextUtils.isEmpty(requestId)) {
            return
        }
        mGetUrlRunnable = Runnable { this.requestPdfUrl(requestId, listener) }

        // Progress rises by 6 per attempt: attempt 1 reports 36 and attempt 10 reports 90.
        mExportRetryCount++

        listener.onProgress(mExportRetryCount * 6 + 30)
        api.loadPdfResult(requestId!!, object : ResultCallback<ResultUrlEntity> {
            override fun onSuccess(result: ResultEntity<ResultUrlEntity>?) {
                val data = result?.data
                if (data != null && data.stat == 1) {
                    listener.onUrlReady(data.pdf)
                }else{
                    // A reply whose data is missing or whose stat is not 1 is treated as a failed
                    // attempt, so it counts toward the same retry limit.
                    onFailure("正在生成", -1, result?.traceId)
                }
            }

            override fun onFailure(msg: String?, errorCode: Int, traceId: String?) {
                // This is checked before scheduling, so attempts 1 to 9 each repost the stored
                // runnable after 1000 ms, and the tenth failure reports the error instead.
                if (mExportRetryCount == 10) {
                    mExportRetryCount = 0
                    listener.onError(msg?:"获取url失败")
                    return
                }
                MainThreadExecutor.getInstance().postDelayed(mGetUrlRunnable, 1000L)
            }

        })
    }

    /**
     * 向服务端申请生成pdf
     */
    abstract fun fetchPdf(callback: ResultCallback<GetPdfEntity>)
}
