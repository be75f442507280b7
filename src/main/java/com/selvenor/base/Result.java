package com.selvenor.base;

/**
 * The server's answer to every request: a code (200 when done), a message, and the data.
 */
public class Result<T> {
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == 200;
    }

    public boolean isSuccessAndData() {
        return isSuccess() && data != null;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
