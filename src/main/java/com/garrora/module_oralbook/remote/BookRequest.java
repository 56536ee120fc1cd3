/*
 * Wraps BookApi for callers: each load method builds one BookApi Observable and hands it, with the
 * caller's ResultCallback, to the inherited subscribeSingle. The constructor passes its tag to
 * BaseRequest and creates the BookApi proxy from the shared RetrofitClient's Retrofit instance.
 * The proxy is built once per BookRequest and reused by every load method.
 */
package com.garrora.module_oralbook.remote;

import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_common.net.request.BaseRequest;
import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.module_oralbook.entity.BookChapterEntity;
import com.garrora.module_oralbook.entity.GetPdfEntity;
import com.garrora.module_oralbook.entity.ResultUrlEntity;

import java.util.List;

/**
 * -----------------------------------------
 *
 * @包名 com.garrora.module_oralbook.remote
 * @类名 BookRequest
 * @功能 页面的请求类
 */
public class BookRequest extends BaseRequest {

    /**
     * Package-private proxy that each load method below uses; it is null only until the
     * constructor finishes.
     */
    BookApi bookApi;

    /**
     * 页面请求类
     * @param tag  标签对象
     */
    public BookRequest(Object tag) {
        super(tag);
        // Retrofit's create builds an implementation of the BookApi interface from its
        // annotations.
        bookApi = RetrofitClient.getInstance().getRetrofit().create(BookApi.class);
    }

    /**
     * 获取单元练习的PDF文件
     * @param uid
     * @param title
     * @param num
     * @param callback
     */
    public void loadPracticePdf(long uid,String title, int num,ResultCallback<GetPdfEntity> callback) {
        // uid, title and num are sent as the form fields unit_id, unit_title and num.
        subscribeSingle(bookApi.getPracticePdf(uid,title, num), callback);
    }

    /**
     * 获取练习簿PDF
     * @param pt
     * @param ids
     * @param callback
     */
    public void loadPracticeEbookPdf(int pt,String ids, ResultCallback<GetPdfEntity> callback) {
        // pt and ids go out as form fields under the same names; ids is a single string, not a
        // list.
        subscribeSingle(bookApi.getPracticeEbookPdf(pt, ids), callback);
    }

    /*
     * 生成好的PDF文件链接
     */
    public void loadPdfResult(String reqid, ResultCallback<ResultUrlEntity> callback){
        // reqid is sent unchanged as the request_id query parameter.
        subscribeSingle(bookApi.getPdfResult(reqid), callback);
    }

    /**
     * 获取书本参数
     * @param callback
     */
    public void loadBookParameters(ResultCallback<BookParamEntity> callback){
        // Takes no arguments, since the endpoint has no parameters.
        subscribeSingle(bookApi.getBookParameters(), callback);
    }

    /*
     * 章节列表
     */
    public void loadChapters(int book_version, int grade_id, int term_id,
                             ResultCallback<List<BookChapterEntity>> callback) {
        // Arguments are forwarded in the same order the BookApi method declares them.
        subscribeSingle(bookApi.getChapters(book_version, grade_id, term_id), callback);
    }

    /**
     * Requests the correction PDF; ids travels as the single form field "ids".
     */
    public void loadCorrectionPdf(String ids, ResultCallback<GetPdfEntity> callback) {
        subscribeSingle(bookApi.getCorrectionEbookPdf(ids), callback);
    }
}
