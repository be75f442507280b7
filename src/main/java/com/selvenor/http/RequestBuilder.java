package com.selvenor.http;

import com.selvenor.http.rx.RxObservableListener;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * One request for RequestManager: its path, body or file part, how the answer is read, and its listener.
 */
public class RequestBuilder<T> {

    public enum HttpType {
        /** POST of a JSON body */
        DEFAULT_POST,
        /** POST of one multipart file with query parameters */
        ONE_MULTIPART_POST
    }

    public enum ReqType {
        /** the answer's data is one transformClass (of clazzLevels when set) */
        NO_CACHE_MODEL,
        /** the answer's data is a list of transformClass (of clazzLevels when set) */
        No_CACHE_LIST
    }

    private final RxObservableListener<T> listener;
    private String appendUrl;
    private RequestBody requestBody;
    private Class transformClass;
    private Class clazzLevels;
    private Map<String, Object> requestParam;
    private MultipartBody.Part part;
    private HttpType httpType = HttpType.DEFAULT_POST;
    private ReqType reqType = ReqType.NO_CACHE_MODEL;

    public RequestBuilder(RxObservableListener<T> listener) {
        this.listener = listener;
    }

    public RequestBuilder<T> setAppendUrl(String appendUrl) {
        this.appendUrl = appendUrl;
        return this;
    }

    public RequestBuilder<T> setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public RequestBuilder<T> setTransformClass(Class transformClass) {
        this.transformClass = transformClass;
        return this;
    }

    public RequestBuilder<T> setClazzLevels(Class clazzLevels) {
        this.clazzLevels = clazzLevels;
        return this;
    }

    public RequestBuilder<T> setRequestParam(Map<String, Object> requestParam) {
        this.requestParam = requestParam;
        return this;
    }

    public RequestBuilder<T> setPart(MultipartBody.Part part) {
        this.part = part;
        return this;
    }

    public RequestBuilder<T> setHttpTypeAndReqType(HttpType httpType, ReqType reqType) {
        this.httpType = httpType;
        this.reqType = reqType;
        return this;
    }

    public RxObservableListener<T> getListener() {
        return listener;
    }

    public String getAppendUrl() {
        return appendUrl;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public Class getTransformClass() {
        return transformClass;
    }

    public Class getClazzLevels() {
        return clazzLevels;
    }

    public Map<String, Object> getRequestParam() {
        return requestParam;
    }

    public MultipartBody.Part getPart() {
        return part;
    }

    public HttpType getHttpType() {
        return httpType;
    }

    public ReqType getReqType() {
        return reqType;
    }
}
