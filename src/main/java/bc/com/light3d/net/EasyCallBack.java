package bc.com.light3d.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp callback that reads the answer body as text and hands it to {@link #onRespon(String)}
 * on the main thread. A failed call is only logged.
 */
public abstract class EasyCallBack implements Callback {
    private static final String TAG = "EasyCallBack";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Called on the main thread with the answer body. */
    public abstract void onRespon(String response);

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(TAG, "request failed: " + call.request().url(), e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String body = response.body().string();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onRespon(body);
            }
        });
    }
}
