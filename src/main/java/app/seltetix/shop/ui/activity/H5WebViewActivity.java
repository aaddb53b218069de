package app.seltetix.shop.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;

/**
 * Shows a web page (url and title extras, as UIHelper.showH5Activity puts them); links open in
 * the same view and back goes back through the visited pages. Without a title the page's own
 * title is shown.
 */
public class H5WebViewActivity extends BaseActivity {
    private WebView webview;
    private TextView tv_title;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_h5_webview);
        tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.tv_back).setOnClickListener(v -> onBackPressed());
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (getIntent().getStringExtra(Constance.title) == null) tv_title.setText(title);
            }
        });
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra(Constance.title);
        if (title != null) tv_title.setText(title);
        webview.loadUrl(getIntent().getStringExtra(Constance.url));
    }

    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
