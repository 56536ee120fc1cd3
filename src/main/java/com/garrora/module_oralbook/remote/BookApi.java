/*
 * Retrofit interface for this module's book endpoints: three form-encoded POSTs that request PDFs,
 * a GET that fetches a PDF result by request id, and GETs for chapters and book parameters. Each
 * call returns an RxJava Observable of ResultEntity wrapping the payload type. Paths starting with
 * "/" resolve against the host root, while "pdf/result" resolves relative to the base URL's path.
 */
package com.garrora.module_oralbook.remote;

import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.module_oralbook.entity.BookChapterEntity;
import com.garrora.module_oralbook.entity.GetPdfEntity;
import com.garrora.module_oralbook.entity.ResultUrlEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * -----------------------------------------
 *
 * @包名 com.garrora.module_oralbook.remote
 * @类名 BookApi
 * @功能 页面的网络请求接口
 */
public interface BookApi {

    /*
     * 根据pt和ids获取练习簿PDF
     */
    @FormUrlEncoded
    @POST("/pdf/practiceEBooks")
    Observable<ResultEntity<GetPdfEntity>> getPracticeEbookPdf(@Field("pt") int pt, @Field("ids") String ids);

    /*
     * 根据单元获取练习PDF
     */
    @FormUrlEncoded
    @POST("/pdf/practices")
    Observable<ResultEntity<GetPdfEntity>> getPracticePdf(@Field("unit_id") long uid, @Field("unit_title") String title,@Field("num") int num);

    /*
     * 根据ids获取订正PDF
     */
    @FormUrlEncoded
    @POST("/pdf/correctionEBooks")
    Observable<ResultEntity<GetPdfEntity>> getCorrectionEbookPdf(@Field("ids") String id);

    /*
     * 获取生成好的PDF文件链接
     */
    @GET("pdf/result")
    Observable<ResultEntity<ResultUrlEntity>> getPdfResult(@Query("request_id") String reqid);

    /**
     * Sends the three ints as the query parameters book_version, grade_id and term_id, and returns
     * the chapters as a list.
     */
    @GET("/book/chapters")
    Observable<ResultEntity<List<BookChapterEntity>>> getChapters(@Query("book_version") int book_version,
                                                         @Query("grade_id") int grade_id,
                                                         @Query("term_id") int term_id);

    /**
     * 获取书本参数 GET: /book/parameters
     */
    @GET("/book/parameters")
    Observable<ResultEntity<BookParamEntity>> getBookParameters();


}
