/*
 * Holds a response's result as a plain public string.
 */
package com.lordador;

public abstract class ResponseInfo<T> {
    public String result;

}
