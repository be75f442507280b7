/*
 * Defines a Retrofit service whose methods each take the request URL at call time and emit the raw
 * OkHttp ResponseBody through an RxJava Observable, so callers do their own parsing. The methods
 * differ only in how data is sent: query string, JSON body, form fields, multipart with one file
 * part, or a streamed GET.
 */
package com.selvenor.http;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RequestService {
    /**
     * 根据Url，查询字符串参数  QueryMap
     *
     * @param url      路径
     * @param queryMap 字符串参数
     */
    @GET
    Observable<ResponseBody> getObservableWithQueryMap(@Url String url,
                                                       @QueryMap Map<String, Object> queryMap);

    /**
     * 根据Url，查询字符串参数  Post RequestBody
     *
     * @param url        路径
     */
    @Headers({"Content-Type: application/json",
            "Accept: application/json"})//需要添加头
    @POST
    Observable<ResponseBody> getObservableWithQueryMapByPost(@Url String url, @Body RequestBody requestBody);

    /**
     * 根据Url，表单提交
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> getObservableWithFieldMap(@Url String url,
                                                       @FieldMap Map<String, Object> fieldMap);

    /**
     * 文件上传
     */
    @Multipart
    @POST
    Observable<ResponseBody> getObservableWithFile(@Url String url, @QueryMap Map<String, Object> partMap, @Part MultipartBody.Part file);

    /**
     * 根据Url，返回stream
     */
    @Streaming
    @GET
    Observable<ResponseBody> getObservableWithStream(@Url String url);
}
