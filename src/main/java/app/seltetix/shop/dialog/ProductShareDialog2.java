/*
 * Shows a bottom-anchored product poster dialog whose share grid has four cells for
 * ShareStyle.WithSave and three for WithoutSave. The constructor stores the style and listener,
 * and onCreate sizes the window and wires the views. Calling show(Map) displays the dialog first,
 * then fills the poster from the map without keeping it. A grid tap passes the listener the cell
 * position and a bitmap rendered from rl_pic at that moment.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.ImageUtil;

import java.util.Map;

public class ProductShareDialog2 extends Dialog {
    public enum ShareStyle{
        WithSave,WithoutSave
    }
    private ImageView iv_bg, iv_pro, iv_user,iv_code;
    private TextView tv_str, tv_item, tv_prize, tv_username;
    private TextView tv_cancel;
    private GridView gridView;
    private String[] share_str;
    private int[] share_icon;
    private ProductShareDialog2.onShareClickListener onShareClickListener;

    private RelativeLayout rl_pic;
    /**
     * Read only once, in initView, to size the grid.
     */
    private ShareStyle shareStyle;

    public ProductShareDialog2(@NonNull Context context,ShareStyle shareStyle, ProductShareDialog2.onShareClickListener onShareClickListener) {
        super(context, R.style.SpecDialog);
        this.shareStyle = shareStyle;
        this.onShareClickListener = onShareClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share2);
        Window window = getWindow();
        // Bottom gravity with WRAP_CONTENT height makes this a bottom sheet rather than a
        // full-screen dialog.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        initView();
    }

    private void initView() {
        iv_bg = findViewById(R.id.iv_bg);
        iv_pro = findViewById(R.id.iv_pro);
        iv_user = findViewById(R.id.iv_user);
        iv_code = findViewById(R.id.iv_code);
        tv_str = findViewById(R.id.tv_str);
        tv_item = findViewById(R.id.tv_item);
        tv_prize = findViewById(R.id.tv_prize);
        tv_username = findViewById(R.id.tv_username);

        rl_pic = findViewById(R.id.rl_pic);
        rl_pic.setVisibility(View.VISIBLE);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Both arrays are indexed directly by cell position, so each needs at least as many
        // entries as the cell count.
        share_str = getContext().getResources().getStringArray(R.array.share_str);
        TypedArray typedArray = getContext().getResources().obtainTypedArray(R.array.share_icon);
        share_icon = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            share_icon[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        gridView = findViewById(R.id.gv);
        // A null style leaves count at 0, so the adapter reports no cells.
        int count=0;
        if (shareStyle == ShareStyle.WithSave)count = 4;
        if (shareStyle == ShareStyle.WithoutSave)count = 3;
        gridView.setNumColumns(count);
        // The anonymous adapter needs this final copy, because count is reassigned.
        final int finalCount = count;
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return finalCount;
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
                // There is no position shift here: cell n shows entry n, so WithSave shows entries
                // 0 to 3 and WithoutSave shows entries 0 to 2.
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
                // The bitmap is rendered from rl_pic on each tap, so it reflects whatever
                // show(Map) last loaded.
                onShareClickListener.onClick(position,
                        ImageUtil.createViewBitmap(rl_pic));
            }
        });
    }

    /**
     * The map is not stored. A null map shows the dialog with its views as the layout defines
     * them.
     */
    public void show(Map<String, String> data) {
        super.show();
        if (data != null) {
            ImageLoaderUtil.displayImage(data.get("goodsPosterBg"), iv_bg);
            ImageLoaderUtil.displayImage(data.get("goodsLogo"), iv_pro);
            ImageLoaderUtil.displayRoundImage(data.get("userLogo"), iv_user);
            ImageLoaderUtil.displayWeAppCode(data.get("code"), iv_code);
            tv_str.setText(data.get("goodsName"));
            tv_item.setText(data.get("itemName"));
            tv_prize.setText(data.get("marketPrice"));
            tv_username.setText(data.get("name"));
        }
    }

    public interface onShareClickListener {
        /**
         * Receives the tapped cell position and the poster bitmap.
         */
        void onClick(int position, Bitmap bitmap);
    }
}
