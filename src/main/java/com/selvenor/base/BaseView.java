/*
 * Error callback carrying a message and a numeric code.
 */
package com.selvenor.base;

public interface BaseView {
    void onError(String errorMsg,int code);

}
