/*
 * Shows the current shop's card and its customer-service contacts, all read from the static
 * TXDCApplication.shopInfo. initView binds the shop views, and initData then fills them, so
 * initData must run after initView. initData also wires the WeChat and phone rows to dialogs that
 * are created on the first tap and refreshed with current values on every tap. onDestroy cancels
 * whichever of those dialogs exist.
 */
package app.seltetix.shop.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.ShopInfoBean;
import app.seltetix.shop.dialog.DiaPhoneDialog;
import app.seltetix.shop.dialog.ServiceDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ImageLoaderUtil;

public class MyShopMsgActivity extends BaseActivity {


    TextView tv_shopName;
    TextView tv_username;
    TextView tv_shopphone;
    TextView tv_address;


    private ImageView iv_shopavatar;

   @Override
    protected void initView() {
        setContentView(R.layout.myshopcard);
        iv_shopavatar = (ImageView) findViewById(R.id.iv_shopavatar);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_shopphone = (TextView) findViewById(R.id.tv_shopphone);
        tv_address = (TextView) findViewById(R.id.tv_address);

    }



    @Override
    protected void initData() {
        // Assumes shopInfo was loaded before this screen opens; every value below comes from it.
        ShopInfoBean.Data data = TXDCApplication.shopInfo;
        ImageLoaderUtil.displayRoundImage(data.getShopPhoto(), iv_shopavatar);
        tv_shopName.setText(data.getShopName());

        // Prefers the real name and falls back to the username when the real name is null or
        // empty.
        tv_username.setText(TextUtils.isEmpty(data.getTrueName()) ? data.getUserName() : data.getTrueName());
        tv_shopphone.setText(data.getUserPhone());
        // Area and street address are joined with no separator, so area "A" and address "B" show
        // as "AB".
        tv_address.setText(data.getAreaName() + data.getShopAddress());

        ImageLoaderUtil.displayImage(TXDCApplication.shopInfo.getCustomerWxqrcode(), ((ImageView) findViewById(R.id.iv_code)));

        ((TextView) findViewById(R.id.tv_name)).setText(TXDCApplication.shopInfo.getCustomerName());
        ((TextView) findViewById(R.id.tv_phone)).setText(TXDCApplication.shopInfo.getCustomerPhone());
        ((TextView) findViewById(R.id.tv_qq)).setText(TXDCApplication.shopInfo.getCustomerQQ());
        ((TextView) findViewById(R.id.tv_wx)).setText(TXDCApplication.shopInfo.getCustomerWx());

        // The WeChat row gets a click listener only when a QR code URL is present; without one,
        // tapping the row does nothing.
        if (!TextUtils.isEmpty(TXDCApplication.shopInfo.getCustomerWxqrcode()))
            findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built once and kept in the field for later taps.
                    if (serviceDialog == null) {
                        serviceDialog = new ServiceDialog(MyShopMsgActivity.this, TXDCApplication.shopInfo.getCustomerPhoto(),
                                TXDCApplication.shopInfo.getCustomerName(),
                                "微信号" + TXDCApplication.shopInfo.getCustomerWx(), TXDCApplication.shopInfo.getCustomerWxqrcode());
                    }
                    // Reapplies photo, name, labelled WeChat ID and QR code on every tap, so a
                    // reused dialog shows the values shopInfo holds now rather than those from its
                    // first creation.
                    serviceDialog.changeData(TXDCApplication.shopInfo.getCustomerPhoto(),
                            TXDCApplication.shopInfo.getCustomerName(),
                            "微信号" + TXDCApplication.shopInfo.getCustomerWx(), TXDCApplication.shopInfo.getCustomerWxqrcode());
                    serviceDialog.show();
                }
            });
        findViewById(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created lazily, like the service dialog, with a one-entry array holding the
                // customer phone.
                if (diaPhoneDialog == null) {
                    diaPhoneDialog = new DiaPhoneDialog(MyShopMsgActivity.this, new String[]{TXDCApplication.shopInfo.getCustomerPhone()});
                }
                // Refreshes the single number on each tap before showing.
                diaPhoneDialog.changeList(new String[]{TXDCApplication.shopInfo.getCustomerPhone()});
                diaPhoneDialog.show();
            }
        });
    }

    /**
     * Both dialogs stay null until their row is first tapped; onDestroy checks for null for that
     * reason.
     */
    private DiaPhoneDialog diaPhoneDialog;
    private ServiceDialog serviceDialog;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any dialog still attached to this activity so it does not outlive the window.
        if (serviceDialog != null)
            serviceDialog.cancel();
        if (diaPhoneDialog != null) diaPhoneDialog.cancel();
    }
}
