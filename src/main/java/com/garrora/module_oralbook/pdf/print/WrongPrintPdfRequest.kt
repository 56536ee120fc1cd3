/*
 * Supplies a BasePdfLoader with the request, file name and page id for a wrong-question practice
 * PDF, all read from the constructor's Bundle; fetchPdf forwards key_pt and key_ids to the api,
 * which answers through the given callback.
 */
package com.garrora.module_oralbook.pdf.print

import android.os.Bundle

import com.garrora.lib_common.retrofit.callback.ResultCallback
import com.garrora.module_oralbook.entity.GetPdfEntity

class WrongPrintPdfRequest(bundle: Bundle) : BasePdfLoader(bundle) {

    override fun fetchPdf(param: ResultCallback<GetPdfEntity>) {
        val pt = bundle.getInt("key_pt")
        val wrongIds = bundle.getString("key_ids")
        api.loadPracticeEbookPdf(pt, wrongIds, param)
    }

    override val fileName: String
        get() = bundle.getString("key_file_name", "练习册${System.currentTimeMillis()}")

    override val printPageId: String get() {
        val pt = bundle.getInt("key_pt")
        // key_is_root takes priority over key_pt; for example, key_is_root false with key_pt 2
        // gives the by-time id, and any other key_pt gives the knowledge-points id.
        return when {
            bundle.getBoolean("key_is_root") -> "wrong_online_root_knowledge_points_print_page"
            pt == 2 -> "wrong_online_by_time_print_page"
            else -> "wrong_online_by_knowledge_points_print_page"
        }
    }
}
