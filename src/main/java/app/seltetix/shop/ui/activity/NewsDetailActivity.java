/*
 * Shows one article. start stores the article in a static field and launches the activity, and
 * initView reads it back. initView unescapes a few HTML entities in the content, wraps it in a
 * minimal page and loads it into a WebView. It also wires the share icon to a dialog that is built
 * on the first tap.
 */
package app.seltetix.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.NewsListBean;
import app.seltetix.shop.dialog.LinkShareDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.LogUtils;

public class NewsDetailActivity extends BaseActivity {

    /**
     * Static, so it holds the article from the most recent start call, and it is null in a fresh
     * process.
     */
    private static NewsListBean.Data.Data2 data;

    public static void start(Context context, NewsListBean.Data.Data2 data) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        context.startActivity(intent);

        NewsDetailActivity.data = data;
    }


    private TextView tv_title;
    private WebView wv;

    @Override
    protected void initView() {
        setContentView(R.layout.newsdetail);

        // With no stored article, the screen closes at once without binding any views.
        if (data == null) {
            this.finish();
            return;
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(data.getArticleTitle());

        // Decodes only &quot;, &lt; and &gt;, so other entities stay as written. Each img tag then
        // gets an inline style that scales it to the page width: "<img src=x>" becomes "<img
        // style=\"max-width:100%;height:auto;\" src=x>".
        String content = data.getArticleContent()
                .replace("&quot;", "\"")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("<img", "<img style=\"max-width:100%;height:auto;\"");
        // Wraps the fragment in a page whose style zeroes border, margin and padding on the body
        // and common elements.
        content = "<html><head></head><body>"+content+"</body><style>*,body,html,div,p,img{border:0;margin:0;padding:0;} </style></html>";

        LogUtils.logE("newdetial",content);
        wv = (WebView) findViewById(R.id.wv);
        // Loads the string as UTF-8 HTML with about:blank as both the base and history URL.
        wv.loadDataWithBaseURL("about:blank", content, "text/html", "utf-8", "about:blank");
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setSupportZoom(false);

        findViewById(R.id.ic_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once with an empty first argument plus the article's title and
                // description; later taps reuse the same dialog.
                if (linkShareDialog == null) {
                    linkShareDialog = new LinkShareDialog(NewsDetailActivity.this, "", data.getArticleTitle(), data.getArticleDesc());
                }
                linkShareDialog.show();
            }
        });

    }

    private LinkShareDialog linkShareDialog;

    @Override
    protected void initData() {

    }
}
