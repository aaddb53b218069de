package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.utils.ImageLoaderUtil;

/**
 * Centered card of a customer-service contact for WeChat: avatar, name, WeChat id text and the
 * WeChat QR code to scan. changeData refreshes it before each show.
 */
public class ServiceDialog extends Dialog {

    private String photo, name, wx, qrcode;

    private ImageView iv_avatar, iv_qrcode;
    private TextView tv_name, tv_wx;

    public ServiceDialog(@NonNull Context context, String photo, String name, String wx, String qrcode) {
        super(context, R.style.SpecDialog);
        this.photo = photo;
        this.name = name;
        this.wx = wx;
        this.qrcode = qrcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindow.setUp(this, R.layout.dialog_service, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT);

        iv_avatar = findViewById(R.id.iv_avatar);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        tv_name = findViewById(R.id.tv_name);
        tv_wx = findViewById(R.id.tv_wx);
        DialogWindow.closeOn(this, R.id.tv_close);
        bind();
    }

    /**
     * New contact data; shown at once if the card is already built, else when it is.
     */
    public void changeData(String photo, String name, String wx, String qrcode) {
        this.photo = photo;
        this.name = name;
        this.wx = wx;
        this.qrcode = qrcode;
        if (tv_name != null) {
            bind();
        }
    }

    private void bind() {
        ImageLoaderUtil.displayRoundImage(photo, iv_avatar);
        tv_name.setText(name);
        tv_wx.setText(wx);
        ImageLoaderUtil.displayImage(qrcode, iv_qrcode);
    }
}
