package bc.com.light3d.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.ApiHost;
import bc.com.light3d.cons.NetWorkConst;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls of the light3d screens to the light shop server (addresses from {@link NetWorkConst}),
 * posted with okhttp. Addresses go through the app's ApiHost, so the shop.api setting points
 * them at another server.
 */
public class ApiClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** One page of goods, sorted by condition (0 sales, 1 price, 2 popular, 3 new) and desc. */
    public static void getProductList(Context context, String attrs, String catId, String vs, String keyword, int condition, int desc,
                                      int isFreeShipping, String maxPrice, String minPrice, int page, EasyCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        add(body, "tokenId", MyShare.get(context).getString("token"));
        add(body, "attrs", attrs);
        add(body, "catId", catId);
        add(body, "vs", vs);
        add(body, "keyword", keyword);
        add(body, "condition", condition + "");
        add(body, "desc", desc + "");
        add(body, "isFreeShipping", isFreeShipping + "");
        add(body, "maxPrice", maxPrice);
        add(body, "minPrice", minPrice);
        add(body, "page", page + "");
        add(body, "pagesize", "16");
        post(NetWorkConst.PRODUCT, body.build()).enqueue(callBack);
    }

    /** One product with its specs. */
    public static void getProductDetail(Context context, int goodsId, EasyCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        add(body, "tokenId", MyShare.get(context).getString("token"));
        add(body, "goodsId", goodsId + "");
        post(NetWorkConst.PRODUCTDETAIL, body.build()).enqueue(callBack);
    }

    /** The shop of the user the token belongs to. */
    public static void getShopInfo(String tokenId, Callback<String> callback) {
        FormBody.Builder body = new FormBody.Builder();
        add(body, "tokenId", tokenId);
        post(NetWorkConst.PROFILE, body.build()).enqueue(wrap(callback));
    }

    /** The goods categories with their children. */
    public static void getProductCategories(Callback<String> callback) {
        FormBody.Builder body = new FormBody.Builder();
        add(body, "page", "1");
        add(body, "per_page", "20");
        post(NetWorkConst.CATEGORY, body.build()).enqueue(wrap(callback));
    }

    /**
     * Stores a lighting design: its name, style, space, the goods in it and its picture. The
     * answer's data holds the stored picture's path and the path of the design's QR code.
     */
    public static void uploadFangan(Context context, String name, String style, String space, String goodsIds, File file, EasyCallBack callBack) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        body.addFormDataPart("tokenId", nz(MyShare.get(context).getString("token")));
        body.addFormDataPart("name", nz(name));
        body.addFormDataPart("style", nz(style));
        body.addFormDataPart("space", nz(space));
        body.addFormDataPart("goodsIds", nz(goodsIds));
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        post(NetWorkConst.FANGANUPLOAD, body.build()).enqueue(callBack);
    }

    private static Call post(String url, RequestBody body) {
        Request request = new Request.Builder().url(ApiHost.resolve(url)).post(body).build();
        return CLIENT.newCall(request);
    }

    /** Runs the okhttputils-style callback: parse off the main thread, then answer on it. */
    private static <T> okhttp3.Callback wrap(final Callback<T> callback) {
        return new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    final T result = callback.parseNetworkResponse(response, 0);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                }
            }
        };
    }

    private static void add(FormBody.Builder body, String name, String value) {
        body.add(name, nz(value));
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }
}
