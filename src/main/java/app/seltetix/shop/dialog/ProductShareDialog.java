/*
 * Shows a full-screen product poster dialog and a three-cell share grid. The poster views are
 * filled from the string map given to show(Map). Calling show(Map) runs super.show() first, which
 * runs onCreate and binds the views on the first show; only then are the views filled. A grid tap
 * passes the listener the cell position, the last non-null map, and two bitmaps: one from the
 * poster layout rl_pic and one from a second card added to fl_container. The edit button opens a
 * ProductInputDialog, and its commit rewrites the title and price lines using the stored map's
 * market price.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.ImageUtil;
import app.seltetix.shop.utils.MyShare;

import com.google.gson.Gson;

import java.util.Map;

public class ProductShareDialog extends Dialog {
    private static final String TAG = "ContentValues";
    private ImageView iv_bg, iv_pro, iv_user,iv_code;
    private TextView tv_myshop, tv_str, tv_item, tv_p, tv_prize, tv_prize2, tv_username, tv_phone, tv_address, tv_picForMin, tv_picForMin2, ic_edit, tv_title;
    private TextView tv_cancel;
    private FrameLayout fl_container;
    private GridView gridView;
    private String[] share_str;
    private int[] share_icon;
    private RelativeLayout rl_pic;
    private View picForMini;
    private ImageView iv_picForMin;
    /**
     * Holds the map from the last show(Map) call with a non-null argument, and stays null until
     * then. The grid click and the edit commit both read it.
     */
    private Map<String, String> data;
    private onShareClickListener onShareClickListener;

    /**
     * Created on the first edit tap and reused after that, so later taps reopen the same instance.
     */
    private ProductInputDialog inputDialog;

    public ProductShareDialog(@NonNull Context context,ProductShareDialog.onShareClickListener onShareClickListener) {
        super(context, R.style.SpecDialog);
        this.onShareClickListener = onShareClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        initView();
    }

    private void initView() {
        iv_bg = findViewById(R.id.iv_bg);
        iv_pro = findViewById(R.id.iv_pro);
        iv_user = findViewById(R.id.iv_user);
        iv_code = findViewById(R.id.iv_code);
        tv_myshop = findViewById(R.id.tv_myshop);
        tv_str = findViewById(R.id.tv_str);
        tv_item = findViewById(R.id.tv_item);
        tv_p = findViewById(R.id.tv_p);
        tv_prize = findViewById(R.id.tv_prize);
        tv_prize2 = findViewById(R.id.tv_prize2);
        tv_username = findViewById(R.id.tv_username);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
        ic_edit = findViewById(R.id.ic_edit);
        tv_title = findViewById(R.id.tv_title);

        rl_pic = findViewById(R.id.rl_pic);
        rl_pic.setVisibility(View.VISIBLE);

        // setFlags replaces every paint flag, so anti-aliasing is passed again alongside
        // strike-through for the struck original price.
        tv_prize2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_prize2.getPaint().setAntiAlias(true);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // share_str and share_icon are parallel arrays read with the same index in getView.
        share_str = getContext().getResources().getStringArray(R.array.share_str);
        TypedArray typedArray = getContext().getResources().obtainTypedArray(R.array.share_icon);
        share_icon = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            share_icon[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        gridView = findViewById(R.id.gv);
        gridView.setNumColumns(3);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The fixed count of 3 matches setNumColumns(3), so the grid is a single row.
                return 3;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // skip the third share entry
                if (position > 1) position += 1;
                // After the shift, cells 0, 1 and 2 read array entries 0, 1 and 3, so both arrays
                // need at least four entries.
                View inflate = View.inflate(getContext(), R.layout.item_share, null);
                ImageView iv = inflate.findViewById(R.id.iv);
                TextView tv = inflate.findViewById(R.id.tv);
                iv.setImageResource(share_icon[position]);
                tv.setText(share_str[position]);
                return inflate;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets the grid cell position (0 to 2), not the shifted array index.
                // Both bitmaps are rendered at tap time, so they include any title or price edits.
                onShareClickListener.onClick(position,
                        data,
                        ImageUtil.createViewBitmap(rl_pic),
                        ImageUtil.createViewBitmap(picForMini));
            }
        });

        ic_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputDialog == null) {
                    inputDialog = new ProductInputDialog(getContext(), new ProductInputDialog.OnCommitListener() {
                        @Override
                        public void onCommit(String productName, String inputPrice) {
                            tv_title.setText(productName);
                            // An empty price restores the market price with a plain "¥" prefix and
                            // clears the struck line. Otherwise the typed price becomes the main
                            // price, and the market price moves to the struck-through line.
                            if (TextUtils.isEmpty(inputPrice)) {
                                tv_p.setText("¥");
                                tv_prize.setText(data.get("marketPrice"));
                                tv_prize2.setText("");
                            }else{
                                tv_p.setText("特价:¥");
                                tv_prize.setText(inputPrice);
                                tv_prize2.setText("¥" + data.get("marketPrice"));
                            }
                        }
                    });
                }
                inputDialog.show();
            }
        });

        // Posting defers this until rl_pic has been laid out, so getY and getHeight return real
        // values.
        rl_pic.post(new Runnable() {
            @Override
            public void run() {
                // Looks up the platform status bar height dimension, which becomes the edit
                // button's top margin.
                int identifier = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                int statusBarHeight = getContext().getResources().getDimensionPixelSize(identifier);

                // Scale is (y + height) / height. For example, y = 100 and height = 1000 give 1.1,
                // enlarging the poster about its pivot.
                float scale = (rl_pic.getY() + rl_pic.getHeight()) / rl_pic.getHeight();
                Log.d(TAG, "show: " + scale);
                rl_pic.setScaleX(scale);
                rl_pic.setScaleY(scale);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ic_edit.getLayoutParams();
                // The left margin is the width gained by scaling plus 10dp. For example, width
                // 800, scale 1.1 and density 2 give 880 + 20 - 800 = 100 px.
                int marginLeftMargin = (int) (rl_pic.getWidth() * scale + 10 * getContext().getResources().getDisplayMetrics().density - rl_pic.getWidth());
                Log.d(TAG, "show: "+marginLeftMargin);
                params.setMargins(marginLeftMargin, statusBarHeight, 0, 0);
                ic_edit.setLayoutParams(params);
            }
        });
        // The card is added to fl_container so it gets laid out and can be rendered into the
        // second bitmap.
        picForMini = View.inflate(getContext(), R.layout.img_product_share, null);
        iv_picForMin = picForMini.findViewById(R.id.iv_pic);
        tv_picForMin = picForMini.findViewById(R.id.tv_price);
        tv_picForMin2 = picForMini.findViewById(R.id.tv_price2);
        // This local shadows the iv_bg field. It is the card's background, loaded from a
        // preference value rather than from the show(Map) data.
        ImageView iv_bg = picForMini.findViewById(R.id.iv_bg);
        fl_container = findViewById(R.id.fl_container);
        fl_container.addView(picForMini);
        tv_picForMin2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        ImageLoaderUtil.displayImage(MyShare.get(getContext()).getString(Constance.wxShareBg), iv_bg);
    }

    /**
     * If data is null, the dialog shows without filling its views, and the stored map keeps its
     * earlier value.
     */
    public void show(Map<String, String> data) {
        super.show();
        if (data != null) {
            this.data = data;
            // The poster background loads only when myShop is empty. Otherwise the shop name is
            // set, and the background keeps whatever the layout provides.
            if (TextUtils.isEmpty(data.get("myShop"))) {
                ImageLoaderUtil.displayImage(data.get("goodsPosterBg"), iv_bg);
            }else{
                tv_myshop.setText(data.get("myShop"));
            }
            // The poster image uses goodsLogo with "_thumb" removed, while the card image below
            // uses the URL unchanged.
            ImageLoaderUtil.displayImage(data.get("goodsLogo").replace("_thumb",""), iv_pro);
            ImageLoaderUtil.displayRoundImage(data.get("userLogo"), iv_user);
            ImageLoaderUtil.displayWeAppCode(data.get("code"), iv_code);
            tv_str.setText(data.get("goodsName"));
            tv_item.setText(data.get("itemName"));
            tv_prize.setText(data.get("marketPrice"));
            tv_username.setText(data.get("name"));
            tv_phone.setText(data.get("phone"));
            tv_address.setText(data.get("address"));
            Log.d("TAG", "show: " + data.get("goodsLogo"));
            String shopPrice = data.get("marketPrice");
            tv_picForMin.setText(shopPrice);
            // The price text size in pixels shrinks with string length: up to 6 characters gives
            // 60, 7 gives 55, and 8 gives 50. For example, "1234.50" has 7 characters and gets 55.
            // Longer strings keep whatever size was set before.
            if (shopPrice.length()<=6){
                tv_picForMin.setTextSize(TypedValue.COMPLEX_UNIT_PX,60);
            }else if (shopPrice.length()==7){
                tv_picForMin.setTextSize(TypedValue.COMPLEX_UNIT_PX,55);
            }else if (shopPrice.length()==8){
                tv_picForMin.setTextSize(TypedValue.COMPLEX_UNIT_PX,50);
            }
            // The struck-through line on the card shows newshopPrice, not marketPrice.
            tv_picForMin2.setText("¥" + data.get("newshopPrice"));
            ImageLoaderUtil.displayImage(data.get("goodsLogo"), iv_picForMin);
            Log.d(TAG, "show: " + new Gson().toJson(data));
        }
    }

    /**
     * Receives the grid cell (0 to 2), the stored map, the poster bitmap and the card bitmap, in
     * that order.
     */
    public interface onShareClickListener {
        void onClick(int position, Map<String, String> data, Bitmap bitmap1, Bitmap bitmap2);
    }
}
