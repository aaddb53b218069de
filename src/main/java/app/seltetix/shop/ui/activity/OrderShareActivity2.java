/*
 * Shows an order page in a WebView and shares a bitmap of its content frame through a dialog, with
 * no PDF rendering step. initView sets up the WebView and the dialog, and initData loads the page.
 * Each dialog pick captures fl_content and passes that bitmap to share.
 */
package app.seltetix.shop.ui.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.dialog.ShareDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.FileUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.ShareUtil;

import app.seltetix.shop.utils.ImageUtil;

import java.io.File;

public class OrderShareActivity2 extends BaseActivity {

    private WebView webView;
    private TextView tv_save;
    FrameLayout fl_content;
    private String orderNo;
    @Override
    protected void initView() {
        setContentView(R.layout.act_share_order);
        fl_content = findViewById(R.id.fl_content);
        webView = findViewById(R.id.webView);
        WebSettings webSeting = webView.getSettings();
        webSeting.setJavaScriptEnabled(true);// 设置JavaScript是否允许运行
        webSeting.setDomStorageEnabled(true);//设置适应Html5的一些方法
        webSeting.setJavaScriptCanOpenWindowsAutomatically(true);//设置自动创建窗口允许JavaScript打开新的窗口
        webSeting.setUseWideViewPort(true);
        webSeting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSeting.setDisplayZoomControls(false);
        webSeting.setAllowFileAccess(true);   //设置可以访问文件
        webSeting.setBuiltInZoomControls(false);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSeting.setSupportZoom(false);//设置是否支持缩放
        webSeting.setLoadWithOverviewMode(true);//设置自适应屏幕
        tv_save = findViewById(R.id.tv_save);
        // The dialog is built on the first click and reused after that. Each selection shows the
        // loading indicator and takes a snapshot of fl_content.
        tv_save.setOnClickListener(v -> {
            if (orderShareDialog == null){
                orderShareDialog = new ShareDialog(OrderShareActivity2.this, new ShareDialog.OnShareClickListener() {
                    @Override
                    public void onClick(int platformType) {
                        LoadingProgress.show(OrderShareActivity2.this);
                        share(platformType,app.seltetix.shop.utils.ImageUtil.createViewBitmap(fl_content));
                    }
                });
            }
            orderShareDialog.show();
        });

    }

    private ShareDialog orderShareDialog;

    /**
     * Hides the loading indicator and acts on the index. Index 0 passes savePDF's path to the
     * file-sharing helper, 1 and 2 share the bitmap as a picture, and 3 only calls savePDF. A null
     * bitmap, or any other index, does nothing and shows no message.
     */
    final void share(int platformType,Bitmap bitmap){
        LoadingProgress.cancel();
        switch (platformType){
            case 0:
                if (bitmap!=null){
                    ShareUtil.shareWxFile(this, "订单清单-" + orderNo+".pdf",savePDF(bitmap));
                }
                break;
            case 1:
                if (bitmap!=null){
                    ShareUtil.sharePyqPic(this, "订单清单-" + orderNo+".pdf", bitmap);
                }
                break;
            case 2:
                if (bitmap!=null){
                    ShareUtil.shareQQLocalpic(this, ImageUtil.saveBitmapCache(bitmap),getResources().getString(R.string.app_name));
                }
                break;
            case 3:
                if (bitmap!=null){
                    savePDF(bitmap);
                }
                break;
        }
    }

    /**
     * Returns the absolute path of 订单清单-<orderNo>.pdf inside FileUtil.getFile's directory, after
     * showing it in a toast and logging it. With no orderNo extra the name reads 订单清单-null.pdf,
     * because string concatenation turns null into "null".
     */
    private String savePDF(Bitmap bitmap) {
        String path = new File(FileUtil.getFile(OrderShareActivity2.this),"订单清单-" + orderNo+".pdf").getAbsolutePath();
        MyToast.show(OrderShareActivity2.this,"PDF保存到" + path);
        Log.d("TAG", "savePDF: "+path);
        return path;
    }

    @Override
    protected void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
        String orderId = getIntent().getStringExtra("orderId");
        // Always loads the order page. When the orderId extra is absent, the text null ends up in
        // the query.
        String url = "https://shop.example/app/index/order_pdf?tokenId="+ MyShare.get(OrderShareActivity2.this).getString("token")+"&orderId="+orderId;
        Log.d("TAG", "initData: orderId="+orderId);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Cancels the dialog only if it was created, before the activity is torn down.
        if (orderShareDialog!=null) orderShareDialog.cancel();
        super.onDestroy();
    }

}
