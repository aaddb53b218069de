/*
 * Shows an order or cart page in a WebView and lets the user share it in two ways: a bitmap of the
 * content frame goes to picture-sharing helpers, or the WebView is printed to an A4 PDF file that
 * is then shared or reported as saved. The PDF path runs in this order: printPDFFile, the layout
 * callback, onLayoutSuccess, the write callback, then finishPrint. The fields printAdapter,
 * descriptor, ranges, file, dexCacheFile and status carry state between those steps. Both print
 * callbacks are subclasses generated at runtime by ProxyBuilder, because the platform callback
 * types are abstract classes and not interfaces.
 */
package app.seltetix.shop.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.text.TextUtils;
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

import com.android.dx.stock.ProxyBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OrderShareActivity extends BaseActivity {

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
        // The share dialog is created on the first click and reused after that. Each pick shows
        // the loading indicator and captures fl_content as a bitmap before calling share, even for
        // the PDF options that never read it.
        tv_save.setOnClickListener(v -> {
            if (orderShareDialog == null){
                orderShareDialog = new ShareDialog(OrderShareActivity.this, new ShareDialog.OnShareClickListener() {
                    @Override
                    public void onClick(int platformType) {
                        LoadingProgress.show(OrderShareActivity.this);
                        share(platformType,app.seltetix.shop.utils.ImageUtil.createViewBitmap(fl_content));
                    }
                });
            }
            orderShareDialog.show();
        });

    }

    private ShareDialog orderShareDialog;

    /**
     * Dismisses the loading indicator, then acts on the dialog's platform index. Indexes 0 and 3
     * print the WebView to PDF, and status decides that only 0 shares the result. Indexes 1 and 2
     * send the bitmap, showing a failure toast if it is null. Any other index does nothing.
     */
    final void share(int platformType,Bitmap bitmap){
        LoadingProgress.cancel();
        switch (platformType){
            case 0:
                status = STATUS.SHARE;
                printPDFFile(webView);
                break;
            case 1:

                if (bitmap!=null){
                    ShareUtil.sharePyqPic(this, "订单清单-" + orderNo+".pdf", bitmap);
                }else MyToast.show(OrderShareActivity.this,"图片生成失败");
                break;
            case 2:
                if (bitmap!=null){
                    // The bitmap is first written to a cache file, and that file's path is handed
                    // to the QQ sharing helper.
                    ShareUtil.shareQQLocalpic(this, ImageUtil.saveBitmapCache(bitmap),getResources().getString(R.string.app_name));
                }else MyToast.show(OrderShareActivity.this,"图片生成失败");
                break;
            case 3:
                status = STATUS.SAVE;
                printPDFFile(webView);
                break;
        }
    }

    @Override
    protected void initData() {
        orderNo = getIntent().getStringExtra("orderNo");
        String orderId = getIntent().getStringExtra("orderId");
        String url;
        // With no orderNo extra, the cart page is loaded without an orderId and orderNo becomes
        // "", so the file is named 订单清单-.pdf. Otherwise the order page for orderId is loaded.
        if (TextUtils.isEmpty(orderNo)){
            orderNo = "";
            url = "https://shop.example/app/index/car_pdf?tokenId="+ MyShare.get(OrderShareActivity.this).getString("token");
        }else {
            url = "https://shop.example/app/index/order_pdf?tokenId="+ MyShare.get(OrderShareActivity.this).getString("token")+"&orderId="+orderId;
        }
        Log.d("TAG", "initData: orderId="+orderId);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Cancels the dialog only if it was ever created, so it is not left showing over the
        // finishing activity.
        if (orderShareDialog!=null) orderShareDialog.cancel();
        super.onDestroy();
    }

    /**
     * These fields are set by printPDFFile and read later by onLayoutSuccess from inside the print
     * callbacks, so starting another print before the first one ends replaces them.
     */
    PrintDocumentAdapter printAdapter;
    ParcelFileDescriptor descriptor;
    PageRange[] ranges;
    File file;
    File dexCacheFile;
    /**
     * share sets this before each print, and onLayoutSuccess reads it when writing ends to decide
     * whether to share the PDF or only report where it was saved.
     */
    STATUS status;
    enum STATUS{
        SHARE,SAVE
    }
    /**
     * Recreates the target file empty, opens it read-write, and takes the WebView's print adapter
     * through onStart and onLayout. Writing continues from the layout callback, so the method
     * returns before the PDF exists. Below KitKat it does nothing.
     */
    private void printPDFFile(final WebView web_pdf) {
        file = new File(FileUtil.getFile(OrderShareActivity.this),"订单清单-" + orderNo+".pdf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // ProxyBuilder needs a writable directory to hold the dex code it generates for the
            // callback classes.
            dexCacheFile = this.getDir("dex", 0);
            if (!dexCacheFile.exists()) {
                dexCacheFile.mkdir();
            }
            ParcelFileDescriptor opened = null;
            try {
                // Deleting and then recreating the file means the adapter writes into an empty
                // file, not over older content.
                if (file.exists()) file.delete();
                file.createNewFile();
                // The descriptor is kept both in the field, for onLayoutSuccess, and in fd, for
                // the layout callback's cleanup path.
                descriptor = opened = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
                final ParcelFileDescriptor fd = opened;
                PrintAttributes printAttrs = new PrintAttributes.Builder()
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(new PrintAttributes.Resolution("id", Context.PRINT_SERVICE,300,300))
                        .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
                // onLayoutSuccess reads this when it asks the adapter to write.
                ranges = new PageRange[]{PageRange.ALL_PAGES};
                printAdapter = web_pdf.createPrintDocumentAdapter("go");
                final PrintDocumentAdapter adapter = printAdapter;
                printAdapter.onStart();
                // The layout callback is generated at runtime by ProxyBuilder
                printAdapter.onLayout(printAttrs, printAttrs, new CancellationSignal(), getLayoutResultCallback(new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                        if (method.getName().equals("onLayoutFinished")) {
                            try {
                                OrderShareActivity.this.onLayoutSuccess();
                            } catch (IOException e) {
                                finishPrint(adapter, fd);
                                throw e;
                            }
                        } else if (method.getName().startsWith("onLayout")) {
                            finishPrint(adapter, fd);
                        }
                        return null;
                    }
                }, dexCacheFile.getAbsoluteFile()), new Bundle());
            } catch (IOException e) {
                // Reached when the file cannot be created or opened, or when a proxy cannot be
                // generated. Cleanup runs only if the descriptor was already opened.
                e.printStackTrace();
                if (opened != null) finishPrint(printAdapter, opened);
            }
        }
    }

    /**
     * Closes the descriptor, logging a failure instead of throwing it, then ends the adapter's
     * print session. Either argument may be null.
     */
    @SuppressLint("NewApi")
    private static void finishPrint(PrintDocumentAdapter adapter, ParcelFileDescriptor fd) {
        try {
            if (fd != null) fd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (adapter != null) adapter.onFinish();
    }

    /**
     * Builds the write callback and asks the adapter to write every page into the descriptor that
     * printPDFFile opened.
     */
    private void onLayoutSuccess() throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final PrintDocumentAdapter adapter = printAdapter;
            final ParcelFileDescriptor fd = descriptor;
            PrintDocumentAdapter.WriteResultCallback writeResultCallback = getWriteResultCallback(new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Any onWrite callback first closes the descriptor and finishes the adapter,
                    // so the file is closed before it is shared or reported. onWriteFinished then
                    // shares the file when status is SHARE and toasts the saved path in both
                    // modes. Every other method, such as onWriteFailed or onWriteCancelled, toasts
                    // a save failure.
                    if (method.getName().startsWith("onWrite")) finishPrint(adapter, fd);
                    if (method.getName().equals("onWriteFinished")) {

                        if (status == STATUS.SHARE ){
                            ShareUtil.shareWxFile(OrderShareActivity.this, "订单清单-" + orderNo+".pdf",file.getAbsolutePath());
                        }
                        MyToast.show(OrderShareActivity.this,"PDF保存到" + file.getAbsolutePath());
                    }else MyToast.show(OrderShareActivity.this,"PDF保存失败");
                    return null;
                }
            }, dexCacheFile.getAbsoluteFile());
            printAdapter.onWrite(ranges, descriptor, new CancellationSignal(), writeResultCallback);
        } else {
            MyToast.show(OrderShareActivity.this,"不支持4.4以下");
        }
    }

    /**
     * Builds a LayoutResultCallback subclass at runtime that sends every method to the handler.
     * The generated code is cached in cacheDir, and a failure to generate it comes out as an
     * IOException.
     */
    @SuppressLint("NewApi")
    public static PrintDocumentAdapter.LayoutResultCallback getLayoutResultCallback(InvocationHandler invocationHandler, File cacheDir) throws IOException {
        return ProxyBuilder.forClass(PrintDocumentAdapter.LayoutResultCallback.class).dexCache(cacheDir)
                .handler(invocationHandler).build();
    }

    /**
     * Generates the write callback at runtime in the same way, using the dex cache directory that
     * onLayoutSuccess passes in.
     */
    @SuppressLint("NewApi")
    public static PrintDocumentAdapter.WriteResultCallback getWriteResultCallback(InvocationHandler invocationHandler, File cacheDir) throws IOException {
        return ProxyBuilder.forClass(PrintDocumentAdapter.WriteResultCallback.class).dexCache(cacheDir)
                .handler(invocationHandler).build();
    }

}
