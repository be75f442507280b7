package com.selvenor.http;

/**
 * The JSON body of every request: the session and the request's own bean.
 */
public class BodyDataWrap<T> {
    private String sessionId;
    private T data;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setData(T data) {
        this.data = data;
    }
}
