/*
 * Requests a unit practice PDF from the server using the unit id, title and question count stored
 * in the bundle; BasePdfLoader then polls for the finished URL.
 */
package com.garrora.module_oralbook.pdf.print

import android.os.Bundle
import com.garrora.lib_common.retrofit.callback.ResultCallback
import com.garrora.module_oralbook.entity.GetPdfEntity

/**
 *申请服务端，生成试卷数据的Request
 */
class UnitPdfLoader(bundle: Bundle) : BasePdfLoader(bundle) {

    override fun fetchPdf(callback: ResultCallback<GetPdfEntity>) {
        val unitId = bundle.getLong("key_unit_id")
        val unitTitle = bundle.getString("key_unit_title")
        val num = bundle.getInt("key_num")
        api.loadPracticePdf(unitId, unitTitle, num, callback)
    }


    override val fileName: String
        get() = bundle.getString("key_file_name", "星河算术${System.currentTimeMillis()}")

    /**
     * key_is_vertical chooses the vertical-practice page id; otherwise the online-practice id is
     * used.
     */
    override val printPageId: String
        get() = if (bundle.getBoolean("key_is_vertical")) {
            "verticalpractice_print_page"
        } else {
            "onlinepractice_print_page"
        }
}
