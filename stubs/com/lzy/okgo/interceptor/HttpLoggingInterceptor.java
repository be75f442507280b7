/* Replacement for OkGo's logging interceptor (com.lzy.okgo, not served): logs each call at the chosen detail. */
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {
    /**
     * This stub has no BASIC level, unlike OkGo's interceptor.
     */
    public enum Level {NONE, HEADERS, BODY}

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        logger.log(colorLevel, "--> " + request.method() + " " + request.url()
                + (printLevel.compareTo(Level.HEADERS) >= 0 ? "\n" + request.headers() : ""));
        Response response = chain.proceed(request);
        logger.log(colorLevel, "<-- " + response.code() + " " + request.url()
                + (printLevel.compareTo(Level.HEADERS) >= 0 ? "\n" + response.headers() : ""));
        if (printLevel == Level.BODY) {
            // Only the response body is logged here, while OkGo at BODY also logs the request
            // body.
            logger.log(colorLevel, response.peekBody(1024 * 1024).string());
        }
        return response;
    }
}
