/*
 * Shows the page given in the launching intent's url extra and keeps all link navigation inside
 * this screen.
 */
package app.seltetix.shop.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.seltetix.shop.R;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;

public class VipWebViewActivity extends BaseActivity {
    private String url;
    @Override
    protected void initView() {
        url = getIntent().getStringExtra(Constance.url);
        setContentView(R.layout.vip_webview);
        WebView wv = findViewById(R.id.wv);
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient());
        wv.loadUrl(url);
    }

    @Override
    protected void initData() {

    }
}
