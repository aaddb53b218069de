/*
 * Runs a design screen over the shared DemoApplication.mSelectProducts list: the grid adapter
 * reads that list directly, and refresh redraws the count, the empty hint and the grid on each
 * resume and after SearchActivity answers 1. A share or card tap on a row calls uploadDesign,
 * which needs a name, joins every selected goodsId, turns ll_design into a bitmap saved as a cache
 * file and posts it with ApiClient.uploadFangan. On a status 1 answer the tapped light gets the
 * design's fields and the returned paths, then either LightShareActivity opens or showCard builds
 * a ProductCardDialog.
 */
package bc.com.light3d.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.ImageUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import bc.com.light3d.BaseActivity;
import bc.com.light3d.DemoApplication;
import bc.com.light3d.R;
import bc.com.light3d.bean.ProductLightBean;
import bc.com.light3d.bocang.json.JSONObject;
import bc.com.light3d.dialog.ProductCardDialog;
import bc.com.light3d.net.ApiClient;
import bc.com.light3d.net.EasyCallBack;

import okhttp3.Call;

/**
 * Lighting design screen: shows the lights in DemoApplication.mSelectProducts, adds more through
 * the light3d SearchActivity (result 1), and, once the design has a name, uploads a picture of it
 * and shares it with one of its lights through LightShareActivity, or saves that light's card
 * (ProductCardDialog) to the gallery.
 */
public class DiyActivity extends BaseActivity {
    /**
     * onActivityResult refreshes only for this request code together with result 1.
     */
    private static final int REQUEST_ADD = 1;

    private EditText et_name;
    private EditText et_style;
    private EditText et_space;
    private LinearLayout ll_design;
    private TextView tv_count;
    private TextView tv_null;
    private GridView gv_lights;
    private LightAdapter adapter;
    /**
     * Kept in a field so the load listener and onDestroy can dismiss it.
     */
    private ProductCardDialog productCardDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.diy);
        setStatusBarTextColor(this, STATUSBAR_TEXT_COLOR.BLACK);
        et_name = findViewById(R.id.et_name);
        et_style = findViewById(R.id.et_style);
        et_space = findViewById(R.id.et_space);
        ll_design = findViewById(R.id.ll_design);
        tv_count = findViewById(R.id.tv_count);
        tv_null = findViewById(R.id.tv_null);
        gv_lights = findViewById(R.id.gv_lights);
        adapter = new LightAdapter();
        // The adapter reads mSelectProducts itself, so refresh only has to call
        // notifyDataSetChanged.
        gv_lights.setAdapter(adapter);
    }

    /**
     * Nothing is loaded up front; onResume draws everything from the shared list.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void InitDataView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on each resume picks up any change made to the shared list while this screen
        // was hidden.
        refresh();
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_add) {
            startActivityForResult(new Intent(this, SearchActivity.class), REQUEST_ADD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SearchActivity adds the chosen light to mSelectProducts and answers 1.
        if (requestCode == REQUEST_ADD && resultCode == 1) {
            refresh();
        }
    }

    private void refresh() {
        // With three selected lights, for example, the label reads 已选灯具(3).
        tv_count.setText("已选灯具(" + DemoApplication.mSelectProducts.size() + ")");
        // The empty hint shows only while the list is empty; the grid itself stays visible.
        tv_null.setVisibility(DemoApplication.mSelectProducts.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Uploads the design's picture with its name, style, space and goods; the answer's picture and
     * QR code paths go onto the light, then card or share screen follows.
     */
    private void uploadDesign(final ProductLightBean light, final boolean card) {
        final String name = et_name.getText().toString().trim();
        final String style = et_style.getText().toString().trim();
        final String space = et_space.getText().toString().trim();
        // Style and space may be empty; only the name is required, and it is checked after
        // trimming, so spaces alone count as empty.
        if (TextUtils.isEmpty(name)) {
            MyToast.show(this, "请输入方案名称");
            return;
        }
        // Ids 12, 7 and 30 join as "12,7,30": a comma goes before every id but the first.
        StringBuilder goodsIds = new StringBuilder();
        for (ProductLightBean p : DemoApplication.mSelectProducts) {
            if (goodsIds.length() > 0) {
                goodsIds.append(",");
            }
            goodsIds.append(p.getGoodsId());
        }
        // The picture is taken from the ll_design view as it is drawn at the moment of the tap.
        Bitmap picture = ImageUtil.createViewBitmap(ll_design);
        String path = ImageUtil.saveBitmapCache(picture);
        // A null path means the cache file was not written, so nothing is sent.
        if (path == null) {
            MyToast.show(this, "图片保存失败");
            return;
        }
        // The progress is cancelled first thing in onRespon and again in onFailure.
        LoadingProgress.show(this);
        ApiClient.uploadFangan(this, name, style, space, goodsIds.toString(), new File(path), new EasyCallBack() {
            @Override
            public void onRespon(String response) {
                LoadingProgress.cancel();
                // Text that cannot be parsed is treated like a network failure; the JSON wrapper
                // throws unchecked, so RuntimeException is caught here.
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (RuntimeException e) {
                    MyToast.show(DiyActivity.this, "网络连接失败");
                    return;
                }
                // Any status but 1 shows the server's msg and leaves the light unchanged.
                if (json.getInt("status") != 1) {
                    MyToast.show(DiyActivity.this, json.getString("msg"));
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                // This is the object held in mSelectProducts, so the grid's entry keeps the
                // design's fields and paths afterwards.
                light.setName(name);
                light.setStyle(style);
                light.setSpace(space);
                light.setBitmap(data.getString("path"));
                light.setQrCode(data.getString("qrCode"));
                // The two row buttons differ only here: tv_card passes true and tv_share passes
                // false.
                if (card) {
                    showCard(light);
                } else {
                    LightShareActivity.startActivity(DiyActivity.this, light);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // super only logs; okhttp calls onFailure off the main thread, so the UI work is
                // posted back to it.
                super.onFailure(call, e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingProgress.cancel();
                        MyToast.show(DiyActivity.this, "网络连接失败");
                    }
                });
            }
        });
    }

    /** The light's card with the design's QR code, saved to the gallery once its pictures load. */
    private void showCard(ProductLightBean light) {
        // A fresh bean carries only the fields the card shows, so the selected light keeps its
        // short qrCode path.
        ProductLightBean cardBean = new ProductLightBean();
        cardBean.setGoodsName(light.getGoodsName());
        cardBean.setItemName(light.getItemName());
        cardBean.setItemImg(light.getItemImg());
        cardBean.setMarketPrice(light.getMarketPrice());
        // the card loads the QR code by its full address
        cardBean.setQrCode("http://qrcode.example/" + light.getQrCode());
        productCardDialog = new ProductCardDialog(this, cardBean, new ProductCardDialog.OnAllLoadingCompleteListener() {
            @Override
            public void onAllLoadingComplete(String path) {
                // A null path counts as a failed save, and the dialog is dismissed either way.
                productCardDialog.dismiss();
                MyToast.show(DiyActivity.this, path != null ? "卡片已保存到相册" : "卡片保存失败");
            }
        });
        productCardDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The card dialog may still be open when the screen goes away, so it is dismissed here to
        // avoid a leaked window.
        if (productCardDialog != null) {
            productCardDialog.dismiss();
        }
    }

    /** The selected lights: picture, name, option, price, and their share and card actions. */
    private class LightAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Count and items come straight from the shared list, so the grid keeps no copy of its
            // own.
            return DemoApplication.mSelectProducts.size();
        }

        @Override
        public ProductLightBean getItem(int position) {
            return DemoApplication.mSelectProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every part of it is set again below, including both
            // click listeners for the new position's light.
            View view = convertView != null ? convertView : View.inflate(DiyActivity.this, R.layout.item_diy_light, null);
            final ProductLightBean light = getItem(position);
            ImageView iv_goodsImg = view.findViewById(R.id.iv_goodsImg);
            // Clears the recycled row's old picture so it does not show while the new one loads.
            iv_goodsImg.setImageBitmap(null);
            ImageLoaderUtil.displayImage(light.getItemImg(), iv_goodsImg);
            ((TextView) view.findViewById(R.id.tv_goodsName)).setText(light.getGoodsName());
            ((TextView) view.findViewById(R.id.tv_itemName)).setText(light.getItemName());
            ((TextView) view.findViewById(R.id.tv_marketPrice)).setText(light.getMarketPrice());
            view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadDesign(light, false);
                }
            });
            view.findViewById(R.id.tv_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadDesign(light, true);
                }
            });
            return view;
        }
    }
}
