package app.seltetix.shop.ui.activity;

/**
 * Shows the agreement and privacy pages (Constance.url extra) like H5WebViewActivity; its starters
 * pass no title, so the page's own title is shown.
 */
public class MyWebViewActivity extends H5WebViewActivity {
}
