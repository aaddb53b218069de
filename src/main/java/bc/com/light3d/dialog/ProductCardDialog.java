/*
 * Fills in a product card with image, QR code, name, size and price, then waits until both images
 * have finished loading. It then renders the card to a bitmap, saves it to the gallery and passes
 * the saved path to a callback. onCreate binds the views and starts both image loads with one
 * shared listener. That listener counts each completion or failure. When the count reaches two,
 * onAllLoadingComplete snapshots the content view.
 */
package bc.com.light3d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bc.com.light3d.R;
import bc.com.light3d.bean.ProductLightBean;
import app.seltetix.shop.utils.ImageUtil;
import bc.com.light3d.utils.ScannerUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ProductCardDialog extends Dialog {
    private ProductLightBean productLightBean;

    private ImageView iv_goodsImg;
    private ImageView iv_qrcode;
    private TextView tv_goodsName;
    private TextView tv_itemName;
    private TextView tv_marketPrice;
    private OnAllLoadingCompleteListener onAllLoadingCompleteListener;
    /**
     * Counts finished image loads, failures included. The capture fires when the count equals
     * exactly 2, one for each load started in onCreate.
     */
    private int onLoadingCompleteCount = 0;

    public ProductCardDialog(Context context, ProductLightBean productLightBean, OnAllLoadingCompleteListener onAllLoadingCompleteListener) {
        super(context, R.style.SpecDialog);
        this.productLightBean = productLightBean;
        this.onAllLoadingCompleteListener = onAllLoadingCompleteListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productcard);

        // 产品
        iv_goodsImg = (ImageView) findViewById(R.id.iv_goodsImg);        // 产品图片
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);             // 二维码图片
        tv_goodsName = (TextView) findViewById(R.id.tv_goodsName);        // 产品名称
        tv_itemName = (TextView) findViewById(R.id.tv_itemName);          // 产品尺寸
        tv_marketPrice = (TextView) findViewById(R.id.tv_marketPrice);

        String itemImg = productLightBean.getItemImg();
        // A value without http anywhere in it gets the asset host prefixed; any value containing
        // http is used as is. getItemImg must not return null here.
        if (!itemImg.contains("http")) {
            itemImg = "http://assets.lightvendor.example/" + productLightBean.getItemImg();
        }
        // Both loads report to the same listener, which is how their two results are counted
        // toward the capture.
        ImageLoader.getInstance().displayImage(itemImg, iv_goodsImg, simpleImageLoadingListener);
        ImageLoader.getInstance().displayImage(productLightBean.getQrCode(), iv_qrcode, simpleImageLoadingListener);
        tv_goodsName.setText("名称:" + productLightBean.getGoodsName());
        // The size line is set only when a non-empty size exists. Otherwise the view keeps
        // whatever the layout gives it.
        if (productLightBean.getItemName() != null && !productLightBean.getItemName().equals("")) {
            tv_itemName.setText("尺寸:" + productLightBean.getItemName());
        }
        tv_marketPrice.setText(productLightBean.getMarketPrice());
    }

    /**
     * Created as a field initializer, so it already exists when onCreate starts the loads that use
     * it.
     */
    private SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            onLoadingCompleteCount++;
            onAllLoadingComplete();
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            // A failed load counts the same as a success, so the card is still captured, showing
            // whatever the failed view holds.
            onLoadingCompleteCount++;
            onAllLoadingComplete();
        }
    };

    /**
     * Called after every load result; only the second result triggers the capture, so when both
     * loads succeed the snapshot contains both images.
     */
    private void onAllLoadingComplete() {
        if (onLoadingCompleteCount == 2) {
            // The ll_content view is drawn into the bitmap, and the path returned by
            // saveImageToGallery goes straight to the listener.
            Bitmap viewBitmap = ImageUtil.createViewBitmap(findViewById(R.id.ll_content));
            final String path = ScannerUtils.saveImageToGallery(getContext(), viewBitmap, ScannerUtils.ScannerType.RECEIVER);
            onAllLoadingCompleteListener.onAllLoadingComplete(path);
        }
    }

    /**
     * 所有图片加载完成的接口回调,返回图片保存之后的地址
     */
    public interface OnAllLoadingCompleteListener {
        void onAllLoadingComplete(String path);
    }


}
