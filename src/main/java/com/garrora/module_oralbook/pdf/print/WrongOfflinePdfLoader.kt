/*
 * Asks the server to build a PDF for the wrong questions listed in the key_ids string, which is
 * passed through unchanged, and relies on BasePdfLoader for polling.
 */
package com.garrora.module_oralbook.pdf.print

import android.os.Bundle
import com.garrora.lib_common.retrofit.callback.ResultCallback
import com.garrora.module_oralbook.entity.GetPdfEntity

/**
 * 申请错题本>离线下载
 */
class WrongOfflinePdfLoader(bundle: Bundle) : BasePdfLoader(bundle) {

    override val printPageId: String
        get() = "wrong_offline_print_page"

    override val fileName: String
        get() = bundle.getString("key_file_name", "星河算术${System.currentTimeMillis()}")

    override fun fetchPdf(callback: ResultCallback<GetPdfEntity>) {
        val ids = bundle.getString("key_ids")
        api.loadCorrectionPdf(ids, callback)
    }

}
