package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.ImageUtil;

import java.util.Map;

/**
 * Bottom sheet that shows my shop card (background "bgurl", shop "name", "phone", "address" and
 * the QR "code" from the info map) and a share grid. A tap renders the card to a bitmap and hands
 * it to the listener with the grid position: 0 WeChat, 1 Moments, 2 QQ, 3 save (WithSave only).
 */
public class MyShareDialog extends Dialog {

    public enum ShareStyle {
        WithSave,
        WithoutSave
    }

    private ShareStyle shareStyle;
    private Map<String, String> info;
    private onShareClickListener onShareClickListener;

    private View rl_card;
    private ImageView iv_bg, iv_code;
    private TextView tv_name, tv_phone, tv_address;

    public MyShareDialog(@NonNull Context context, ShareStyle shareStyle, Map<String, String> info, onShareClickListener onShareClickListener) {
        super(context, R.style.SpecDialog);
        this.shareStyle = shareStyle;
        this.info = info;
        this.onShareClickListener = onShareClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindow.setUp(this, R.layout.dialog_myshare, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        rl_card = findViewById(R.id.rl_card);
        iv_bg = findViewById(R.id.iv_bg);
        iv_code = findViewById(R.id.iv_code);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
        DialogWindow.closeOn(this, R.id.tv_cancel);

        GridView gv = findViewById(R.id.gv);
        ShareDialog.fillGrid(gv, getContext().getResources().getStringArray(R.array.share_str), shareStyle == ShareStyle.WithSave ? 4 : 3);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onShareClickListener != null) {
                    onShareClickListener.onClick(position, ImageUtil.createViewBitmap(rl_card));
                }
            }
        });
        bindInfo();
    }

    /**
     * Puts the new card data in place (the callers reuse one dialog for every share) and shows the
     * dialog.
     */
    public void refreshInfoAndShow(Map<String, String> info) {
        this.info = info;
        if (!isShowing()) {
            show();
        }
        bindInfo();
    }

    private void bindInfo() {
        if (info == null || rl_card == null) {
            return;
        }
        ImageLoaderUtil.displayImage(info.get("bgurl"), iv_bg);
        tv_name.setText(info.get("name"));
        tv_phone.setText(info.get("phone"));
        tv_address.setText(info.get("address"));
        // HomeFragment sends an empty code: the card then goes without a QR code.
        if (TextUtils.isEmpty(info.get("code"))) {
            iv_code.setVisibility(View.GONE);
        } else {
            iv_code.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayWeAppCode(info.get("code"), iv_code);
        }
    }

    public interface onShareClickListener {
        /**
         * position is the grid index (share_str order); bitmap is the card as shown.
         */
        void onClick(int position, Bitmap bitmap);
    }
}
