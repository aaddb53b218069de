/*
 * Runs every HTTP call on one shared OkHttp client and brings all callbacks back to the main
 * thread. postRequest resolves the URL through ApiHost and posts the form. On the background
 * thread it checks the HTTP status, reads the body, and parses it by the type argument found on
 * the listener's class. The listener then gets either onNetworkResult or onException on the main
 * thread. download streams a response body to a file and reports start, throttled progress, and
 * success or failure the same way.
 */
package app.seltetix.shop.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's HTTP client. postRequest posts a form and hands the answer, parsed with Gson into the
 * listener's type argument, to the listener on the main thread; download saves a file under the
 * external Movies folder and reports progress. URLs go through {@link ApiHost}.
 */
public class Network {

    private static final String TAG = "Network";

    /**
     * One client for every call, so connections and threads are reused. Enqueued calls run on
     * OkHttp's own background threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    /**
     * Receives the answer of one postRequest: the requested URL, the body parsed into T and the
     * raw body in responseInfo.result. A request that gets no usable answer (no connection, an HTTP
     * error, a body that does not parse, or a JSONException thrown by onNetworkResult) ends in
     * onException, which by default closes the loading dialog and tells the user.
     */
    public abstract static class OnNetNorkResultListener<T> {
        public abstract void onNetworkResult(String url, T bean, ResponseInfo<String> responseInfo) throws JSONException;

        /**
         * Always invoked on the main thread, through fail or the runnable in postRequest. That
         * matters because it closes the dialog and shows a toast.
         */
        public void onException(Context context, Exception e) {
            LoadingProgress.cancel();
            MyToast.show(context, "网络异常，请稍后重试");
        }
    }

    public static void postRequest(final Context context, final String url, RequestParams params,
                                   final OnNetNorkResultListener listener) {
        Request request = new Request.Builder()
                .url(ApiHost.resolve(url))
                .post(params.toRequestBody())
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, url, e);
                fail(context, listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                final Object bean;
                // try-with-resources closes the body on every path, including the HTTP error
                // thrown just below.
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    body = responseBody.string();
                    // Parsing runs here, off the main thread. A Gson or JSON error is caught below
                    // like a network failure, so the listener gets onException and never a
                    // half-parsed bean.
                    bean = parse(body, resultType(listener));
                } catch (Exception e) {
                    Log.e(TAG, url, e);
                    fail(context, listener, e);
                    return;
                }
                // Only a fully read and parsed answer reaches this point. A JSONException thrown
                // by the listener itself is routed to its onException.
                runOnMain(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        try {
                            listener.onNetworkResult(url, bean, new ResponseInfo<>(body));
                        } catch (JSONException e) {
                            Log.e(TAG, url, e);
                            listener.onException(context, e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads url to external storage Movies/target: onStart, then onLoading as bytes arrive,
     * then onSuccess with the file or onFailure (a partial file is removed), all on the main
     * thread.
     */
    public static void download(Context context, String url, String target, final RequestCallBack<File> callBack) {
        // The target file sits under external storage, Movies, then target. Its folders are
        // created only once a successful response starts arriving.
        final File file = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES), target);
        Request request = new Request.Builder().url(ApiHost.resolve(url)).build();
        // onStart is posted before the call is enqueued, so it runs ahead of every progress or
        // result callback later posted to the same main looper.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadFailed(callBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and it is passed to
                    // onLoading as given.
                    final long total = body.contentLength();
                    file.getParentFile().mkdirs();
                    long current = 0;
                    // Starting at 0 makes the first chunk always report. After that, reports are
                    // at least 200 ms apart, so a fast 10 MB download read in 8 KB chunks reports
                    // a few times per second rather than 1,280 times.
                    long lastReport = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (now - lastReport >= 200) {
                                lastReport = now;
                                reportLoading(callBack, total, current);
                            }
                        }
                    }
                    // A last report after the loop delivers the final byte count, which the
                    // throttle may have skipped.
                    reportLoading(callBack, total, current);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<>(file));
                        }
                    });
                } catch (IOException e) {
                    // Deletes the partial file, so a failed download leaves nothing half-written
                    // at the target path.
                    file.delete();
                    downloadFailed(callBack, e);
                }
            }
        });
    }

    private static void reportLoading(final RequestCallBack<File> callBack, final long total, final long current) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private static void downloadFailed(final RequestCallBack<File> callBack, final IOException e) {
        Log.e(TAG, "download", e);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
            }
        });
    }

    private static void fail(final Context context, final OnNetNorkResultListener listener, final Exception e) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onException(context, e);
            }
        });
    }

    /**
     * A JSONObject type gets org.json parsing. String, Object, or an unknown (null) type gets the
     * raw body. Anything else goes to Gson.
     */
    private static Object parse(String body, Type type) throws JSONException {
        if (type == JSONObject.class) {
            return new JSONObject(body);
        }
        if (type == null || type == String.class || type == Object.class) {
            return body;
        }
        return GSON.fromJson(body, type);
    }

    /**
     * The T the listener's class gives OnNetNorkResultListener&lt;T&gt;, or null when it names
     * no concrete type.
     */
    private static Type resultType(Object listener) {
        // Walks up from the listener's own class, so both an anonymous new
        // OnNetNorkResultListener<UserCouponBean>() {...} and a subclass deeper in the hierarchy
        // are found. A type-variable argument yields null, and the listener then receives the raw
        // body.
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType
                    && ((ParameterizedType) t).getRawType() == OnNetNorkResultListener.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : null;
            }
        }
        return null;
    }

    private static void runOnMain(Runnable r) {
        // Posting to a main-looper Handler puts every callback on the UI thread, whichever OkHttp
        // thread produced it.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
