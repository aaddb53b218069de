/*
 * Stands in for xUtils 2's com.lidroid.xutils.http.ResponseInfo (not served by any registry):
 * only the result field and constructor the app uses.
 */
package com.lidroid.xutils.http;

/**
 * The answer of one request: its parsed body.
 */
public class ResponseInfo<T> {
    public T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
