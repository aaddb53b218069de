/*
 * Stands in for xUtils 2's com.lidroid.xutils.exception.HttpException (not served by any registry).
 */
package com.lidroid.xutils.exception;

/**
 * A failed request.
 */
public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
