/*
 * Stands in for okhttputils' com.zhy.http.okhttp.callback.Callback (not served by any registry),
 * shaped as the light3d code overrides it: onResponse returns the parsed value.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives one okhttp call's outcome: the body parsed off the main thread, then the result or
 * the error. id is the request id the caller gave.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract T onResponse(T response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
