/*
 * Shows a card for a ProductLightBean and lets the user share or save a snapshot of it.
 * startActivity hands the bean over through a static field. initView fills the text views and
 * starts four image loads that all report to one listener. Each successful load raises
 * imgprogress, and when it reaches four a delayed task opens the share dialog with a bitmap of
 * ll_content. Tapping ll_content opens the same dialog at any time. The dialog reports the chosen
 * target id to onShareClickListener, which passes the bitmap to the matching ShareUtil or
 * ImageUtil call.
 */
package bc.com.light3d.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bc.com.light3d.BaseActivity;
import bc.com.light3d.R;
import bc.com.light3d.bean.ProductLightBean;
import bc.com.light3d.dialog.IMGShareDialog;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.ImageUtil;
import app.seltetix.shop.utils.ShareUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class LightShareActivity extends BaseActivity {
    private static final String TAG = "LightShareActivity";
    /**
     * Static so startActivity can pass the bean without putting it in the Intent; it stays set
     * after the screen closes and is replaced by the next startActivity call.
     */
    private static ProductLightBean productLightBean;
    private LinearLayout ll_content;

    private TextView tv_name;
    private TextView tv_style_space;
    private TextView tv_goodsName;

    private TextView tv_marketPrice;
    private TextView tv_shopName;
    private TextView tv_shopTel;
    private TextView tv_shopAddress;
    private ImageView iv_bitmap;
    private ImageView iv_goodsImg;
    private ImageView iv_shopImg;
    private ImageView iv_qrcode;
    private IMGShareDialog imgShareDialog;

    /**
     * Launch through this method rather than a bare Intent, because the bean must be stored first
     * and initView finishes at once when it is null.
     */
    public static void startActivity(Context context, ProductLightBean productLightBean) {
        LightShareActivity.productLightBean = productLightBean;
        Intent intent = new Intent(context, LightShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // A launch that did not go through startActivity leaves nothing to show, so the screen
        // closes before inflating the layout.
        if (null == productLightBean) {
            finish();
            return;
        }
        setContentView(R.layout.lightshare);
        setStatusBarTextColor(this, STATUSBAR_TEXT_COLOR.BLACK);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_style_space = (TextView) findViewById(R.id.tv_style_space);
        tv_goodsName = (TextView) findViewById(R.id.tv_goodsName);
        tv_marketPrice = (TextView) findViewById(R.id.tv_marketPrice);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        tv_shopTel = (TextView) findViewById(R.id.tv_shopTel);
        tv_shopAddress = (TextView) findViewById(R.id.tv_shopAddress);
        iv_bitmap = (ImageView) findViewById(R.id.iv_bitmap);
        iv_goodsImg = (ImageView) findViewById(R.id.iv_goodsImg);
        iv_shopImg = (ImageView) findViewById(R.id.iv_shopImg);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);

        tv_name.setText(productLightBean.getName());
        // Style and space share one view, so "Modern" and "Bedroom" give "Modern/Bedroom".
        tv_style_space.setText(productLightBean.getStyle() + "/" + productLightBean.getSpace());
        tv_goodsName.setText(productLightBean.getGoodsName());
        tv_marketPrice.setText(productLightBean.getMarketPrice());
        tv_shopName.setText(productLightBean.getShopName());
        tv_shopTel.setText(productLightBean.getShopTel());
        tv_shopAddress.setText(productLightBean.getShopAddress());
        ImageLoader.getInstance().displayImage("http://images.example/" + productLightBean.getBitmap(), iv_bitmap, ImageLoaderUtil.getOptions(), imageLoadingListener);
        String itemImg = productLightBean.getItemImg();
        // Item and shop images may already be full URLs; a value without "http", such as "a.jpg",
        // gets the image host prefix, while a value containing "http" is used as it is.
        String a_itemImg = !itemImg.contains("http") ? "http://images.example/" + productLightBean.getItemImg() : itemImg;
        ImageLoader.getInstance().displayImage(a_itemImg, iv_goodsImg, ImageLoaderUtil.getOptions(), imageLoadingListener);
        String shopImg = productLightBean.getShopImg();
        String a_shopImg = !shopImg.contains("http") ? "http://images.example/" + productLightBean.getShopImg() : shopImg;
        // The shop image alone uses the round display options; it is the third of the four loads
        // counted by imgprogress.
        ImageLoader.getInstance().displayImage(a_shopImg, iv_shopImg, ImageLoaderUtil.getRoundOptions(), imageLoadingListener);
        ImageLoader.getInstance().displayImage("http://qrcode.example/" + productLightBean.getQrCode(), iv_qrcode, ImageLoaderUtil.getOptions(), imageLoadingListener);

        // The snapshot is taken at tap time, so images still loading appear as they look at that
        // moment; each tap builds a new dialog and replaces imgShareDialog.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgShareDialog = new IMGShareDialog(LightShareActivity.this, IMGShareDialog.ShareStyle.WithSave, ImageUtil.createViewBitmap(ll_content), onShareClickListener);
                imgShareDialog.show();
            }
        });
    }

    /**
     * Counts successful image loads across the four displayImage calls that share
     * imageLoadingListener.
     */
    private int imgprogress = 0;

    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only completions count; a failed or cancelled load leaves the counter below four, so
            // the dialog then opens only by tapping ll_content.
            imgprogress++;
            onImageLoadingComplete();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    private void onImageLoadingComplete() {
        Log.d(TAG, "onImageLoadingComplete: " + imgprogress);
        // Four matches the four displayImage calls in initView; adding or removing an image there
        // means changing this number.
        if (imgprogress != 4) {
            return;
        }
        //所有图片加载完成
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen closed within the delay shows no dialog.
                if (isFinishing() || isDestroyed()) return;
                // If the user already tapped ll_content before the delay ran, that dialog and its
                // snapshot are reused instead of taking a new one.
                if (null == imgShareDialog) {
                    imgShareDialog = new IMGShareDialog(LightShareActivity.this, IMGShareDialog.ShareStyle.WithSave, ImageUtil.createViewBitmap(ll_content), onShareClickListener);
                }
                imgShareDialog.show();
            }
        }, 1000);
    }

    /**
     * Left empty, as are the next three hooks; all setup happens in initView.
     */
    @Override
    protected void initController() {

    }

    @Override
    protected void InitDataView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Receives the target id with the bitmap from the dialog; every case ignores a null bitmap,
     * and an id outside 0 to 3 does nothing.
     */
    private IMGShareDialog.onShareClickListener onShareClickListener = new IMGShareDialog.onShareClickListener() {
        @Override
        public void onClick(int sharID, Bitmap bitmap) {
            switch (sharID) {
                case 0:
                    if (null != bitmap) {
                        // Cases 0 and 1 pass an empty string along with the bitmap itself.
                        ShareUtil.shareWxPic(LightShareActivity.this, "", bitmap);
                    }
                    break;
                case 1:
                    if (null != bitmap) {
                        ShareUtil.sharePyqPic(LightShareActivity.this, "", bitmap);
                    }
                    break;
                case 2:
                    if (null != bitmap) {
                        // Case 2 writes the bitmap to a cache file first, because shareQQLocalpic
                        // takes a file path, and passes the app name string with it.
                        String path = ImageUtil.saveBitmapCache(bitmap);
                        ShareUtil.shareQQLocalpic(LightShareActivity.this, path, getResources().getString(R.string.app_name));
                    }
                    break;
                case 3:
                    if (null != bitmap) {
                        // Case 3 only saves the bitmap and shares nothing.
                        ImageUtil.saveBitmap(LightShareActivity.this, bitmap);
                    }
                    break;
            }
        }
    };
}
