/*
 * Hands back the URL already in the bundle under key_url, calling onUrlReady synchronously with no
 * network request and no progress updates.
 */
package com.garrora.module_oralbook.pdf.print

import android.os.Bundle

/**
 *直接传递Url数据
 */
class UrlPdfLoader(bundle: Bundle) : PdfSource(bundle) {

    override val printPageId: String
        get() = "weekPractice_print_page"

    override fun loadPdfUrl(bundle: Bundle, listener: PdfSource.PdfUrlListener) {
        val url: String = bundle.getString("key_url", "")
        listener.onUrlReady(url)
    }

    override val fileName: String
        get() = bundle.getString("key_file_name", "星河算术${System.currentTimeMillis()}")
}
