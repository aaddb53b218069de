/*
 * Shows the customer service contact stored on the app-wide TXDCApplication.userInfo: avatar,
 * name, phone, QQ and WeChat. These appear in a ListView whose adapter always reports a single
 * row. onResume refreshes the user info and then notifies the adapter, so the row is rebuilt from
 * the updated values. Tapping the phone area opens a dial dialog, and the WeChat area opens a QR
 * dialog only when a QR code value is present. Both dialogs are created on first use, reused,
 * updated with current data before each show, and cancelled in onDestroy.
 */
package app.seltetix.shop.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.dialog.DiaPhoneDialog;
import app.seltetix.shop.dialog.ServiceDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;

public class MyCustomerActivity extends BaseActivity {

    private ListView listView;
    private ServiceDialog serviceDialog;
    private DiaPhoneDialog diaPhoneDialog;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.mycustomer);
        listView = findViewById(R.id.lv);
        findViewById(R.id.fiv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showAddCustomer(MyCustomerActivity.this);
            }
        });
        // The count is fixed at one; getItem and getItemId return null and 0 because the row reads
        // its data straight from userInfo, not from an item.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // A new row is inflated on every call and the recycled view is ignored, so each
                // refresh rebinds every field from scratch.
                view = View.inflate(MyCustomerActivity.this, R.layout.item_mycustimer, null);
                ImageLoaderUtil.displayRoundImage(TXDCApplication.userInfo.getCustomerPhoto(), ((ImageView) view.findViewById(R.id.iv_avatar)));
                ((TextView) view.findViewById(R.id.tv_name)).setText(TXDCApplication.userInfo.getCustomerName());
                ((TextView) view.findViewById(R.id.tv_phone)).setText(TXDCApplication.userInfo.getCustomerPhone());
                ((TextView) view.findViewById(R.id.tv_qq)).setText(TXDCApplication.userInfo.getCustomerQQ());
                ((TextView) view.findViewById(R.id.tv_wx)).setText(TXDCApplication.userInfo.getCustomerWx());
                ((TextView) view.findViewById(R.id.fiv_wx)).setText("");
                // With no QR code value, fiv_wx keeps the empty text set above and ll_wx gets no
                // click listener here.
                if (!TextUtils.isEmpty(TXDCApplication.userInfo.getCustomerWxqrcode())) {
                    ((FontIconView) view.findViewById(R.id.fiv_wx)).setText(getResources().getString(R.string.icon_qrcode));
                    view.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Created once and reused; changeData then pushes the current values,
                            // since userInfo can change after the refresh in onResume.
                            if (serviceDialog == null) {
                                serviceDialog = new ServiceDialog(MyCustomerActivity.this, TXDCApplication.userInfo.getCustomerPhoto(), TXDCApplication.userInfo.getCustomerName(), "微信号" + TXDCApplication.userInfo.getCustomerWx(), TXDCApplication.userInfo.getCustomerWxqrcode());
                            }
                            serviceDialog.changeData(TXDCApplication.userInfo.getCustomerPhoto(), TXDCApplication.userInfo.getCustomerName(), "微信号" + TXDCApplication.userInfo.getCustomerWx(), TXDCApplication.userInfo.getCustomerWxqrcode());
                            serviceDialog.show();
                        }
                    });
                }
                view.findViewById(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (diaPhoneDialog == null) {
                            // The dial dialog takes an array of numbers; here it always holds the
                            // single customer service phone.
                            diaPhoneDialog = new DiaPhoneDialog(MyCustomerActivity.this, new String[]{TXDCApplication.userInfo.getCustomerPhone()});
                        }
                        diaPhoneDialog.changeList(new String[]{TXDCApplication.userInfo.getCustomerPhone()});
                        diaPhoneDialog.show();
                    }
                });
                return view;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新用户信息
        refreshUserInfo(new OnRefreshUserInfoLintener() {
            // Called once the user info has been reloaded; notifying the adapter makes getView run
            // again, so the row shows the new values.
            @Override
            public void onResult() {
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog exists only if its area was tapped, hence the null checks; cancelling here
        // keeps an open dialog from outliving the activity's window.
        if (serviceDialog != null) {
            serviceDialog.cancel();
        }
        if (diaPhoneDialog != null) {
            diaPhoneDialog.cancel();
        }
    }
}
