/*
 * Base for the ways a print URL is obtained. Each subclass reports progress, the URL or an error
 * through PdfUrlListener, and supplies a file name and a tracking page id.
 */
package com.garrora.module_oralbook.pdf.print

import android.os.Bundle
import com.garrora.lib_common.net.RetrofitClient
import com.garrora.module_oralbook.remote.BookRequest

/**
 * APP层面的 数据请求，去获取可以打印的URL
 */
abstract class PdfSource(val bundle: Bundle) {
    /**
     * Tagged with the concrete subclass name, which is the same tag that release disposes.
     */
    val api: BookRequest = BookRequest(this::class.java.getName())

    /**
     * 上报打印日志时使用的页面id
     */
    abstract val printPageId: String

    /**
     * 获取pdf的 URL 数据
     */
    abstract fun loadPdfUrl(bundle: Bundle, listener: PdfUrlListener)

    /**
     * 提供要下载的Pdf的文件名字
     */
    abstract val fileName: String

    /**
     * 释放接口中所有的网络请求
     */
    open fun release() {
        RetrofitClient.disposeAll(this@PdfSource::class.java.getName())
    }

    interface PdfUrlListener {
        fun onProgress(progress: Int)
        fun onUrlReady(url: String)
        fun onError(msg: String)
    }
}
