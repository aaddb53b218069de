package app.seltetix.shop.listener;

/**
 * Receives the raw answer of a request.
 */
public interface OnEasyCallBack {
    void onResp(String result);
}
