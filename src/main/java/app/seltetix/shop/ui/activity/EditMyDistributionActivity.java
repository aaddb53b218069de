/*
 * Edits the current shop's name, region, address and photo, starting from the values in
 * TXDCApplication.shopInfo. initData copies those values into the form and into areaId, avatar and
 * areasPath, which the save path later reads. Saving validates the form; if a new photo was
 * picked, it is uploaded first and its returned path replaces avatar before commit() sends the
 * edit. After a successful edit, refresh() reloads the shop info into the application field and
 * closes the screen.
 */
package app.seltetix.shop.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.ShopInfoBean;
import app.seltetix.shop.dialog.PickPictureDialog;
import app.seltetix.shop.dialog.RegionDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;

import bc.com.light3d.bean.UploadBean;

import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

import org.json.JSONException;

public class EditMyDistributionActivity extends BaseActivity {
    private EditText et_shopname;
    private TextView tv_phone;
    private EditText et_address;
    private ImageView iv_shop_avatar;
    private TextView tv_save;
    private TextView tv_region;
    private RelativeLayout rl_cancel;
    private File file;
    private RegionDialog regionDialog;
    private PickPictureDialog pickPictureDialog;
    private String level = "";
    private String areaId = "";
    private String avatar = "";
    /**
     * Replaced by the stored path in initData; the region dialog is built on first tap, so it
     * receives the loaded value.
     */
    private String areasPath = "0";
    /**
     * Set only by the photo picker, together with file; check() reads it to decide whether to
     * upload before committing.
     */
    private boolean isAvatarChange = false;

    @Override
    protected void initView() {
        setContentView(R.layout.editmydistribution);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        et_shopname = findViewById(R.id.et_shopname);
        tv_phone = findViewById(R.id.tv_phone);
        et_address = findViewById(R.id.et_address);
        iv_shop_avatar = findViewById(R.id.iv_shop_avatar);
        iv_shop_avatar.setOnClickListener(onClickListener);
        tv_region = findViewById(R.id.tv_region);
        tv_region.setOnClickListener(onClickListener);
        rl_cancel = findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(onClickListener);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(onClickListener);
        // The overlay's first child is made non-clickable so taps on it reach rl_cancel's
        // listener.
        rl_cancel.getChildAt(0).setClickable(false);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_save:
                    check();
                    break;
                case R.id.tv_region:
                    // Both dialogs are built on first tap and reused afterwards.
                    if (regionDialog == null) {
                        regionDialog = new RegionDialog(EditMyDistributionActivity.this, areasPath, onRegionResponseListener);
                    }
                    regionDialog.show();
                    break;
                case R.id.iv_shop_avatar:
                    if (pickPictureDialog == null) {
                        pickPictureDialog = new PickPictureDialog(EditMyDistributionActivity.this, onResponseListener);
                    }
                    pickPictureDialog.show();
                    break;
                case R.id.rl_cancel:
                    // Cancel shows the placeholder drawable in place of the photo and hides
                    // itself.
                    iv_shop_avatar.setImageDrawable(getDrawable(R.drawable.transtion));
                    rl_cancel.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void check() {
        // Shop name, region and detailed address are required; areaId comes from shopInfo or from
        // the region dialog.
        if (TextUtils.isEmpty(et_shopname.getText().toString().trim())) {
            MyToast.show(this, "请输入店铺名称");
            return;
        } else if (TextUtils.isEmpty(areaId)) {
            MyToast.show(this, "请选择店铺所在地区");
            return;
        } else if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
            MyToast.show(this, "请输入店铺详细地址");
            return;
        }

        // Upload comes first so that commit() sends the new photo path in avatar.
        if (isAvatarChange) {
            uploadHead();
        } else {
            commit();
        }
    }

    PickPictureDialog.OnResponseListener onResponseListener = new PickPictureDialog.OnResponseListener() {
        @Override
        public void onResponse(String s, String path, Bitmap bitmap) {
            // Only previews the picked image; nothing is uploaded until save.
            ImageLoaderUtil.displayImage(s, iv_shop_avatar);
            rl_cancel.setVisibility(View.VISIBLE);
            file = new File(path);
            isAvatarChange = true;
        }
    };

    RegionDialog.OnResponseListener onRegionResponseListener = new RegionDialog.OnResponseListener() {
        @Override
        public void onResponse(String areaId, String areaName) {
            // The picked region's name is shown, and its id is kept for commit().
            tv_region.setText(areaName);
            regionDialog.dismiss();
            EditMyDistributionActivity.this.areaId = areaId;
        }
    };

    private void uploadHead() {
        // file is set in the picker callback together with isAvatarChange, the only place that
        // flag becomes true.
        if (file == null) {
            return;
        }
        ApiClient.uploadHead(EditMyDistributionActivity.this, getToken(), "users", 0, file, new Network.OnNetNorkResultListener<UploadBean>() {
            @Override
            public void onNetworkResult(String result, UploadBean data, ResponseInfo<String> response) throws JSONException {
                if (data.getStatus() == 1) {
                    // The new photo path is savePath followed by name; on failure the server
                    // message is shown and no edit is sent.
                    avatar = data.getSavePath() + data.getName();
                    commit();
                } else {
                    MyToast.show(EditMyDistributionActivity.this, data.getMsg());
                }
            }
        });
    }

    private void commit() {
        // The phone is taken from the displayed text that initData filled in; it is not editable
        // on this screen.
        String token = MyShare.get(this).getString("token");
        String phone = tv_phone.getText().toString();
        String shopname = et_shopname.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        ApiClient.editMyDis(this, token, phone, shopname, areaId, address, avatar, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String result, Bean data, ResponseInfo<String> response) throws JSONException {
                MyToast.show(EditMyDistributionActivity.this, data.getMsg());
                if (data.getStatus() == 1) {
                    // Only a successful edit reloads shop info; the server message is shown either
                    // way.
                    refresh();
                }
            }
        });
    }

    private void refresh() {
        ApiClient.getShopInfo(this, getToken(), new Network.OnNetNorkResultListener<ShopInfoBean>() {
            @Override
            public void onNetworkResult(String s, ShopInfoBean shopInfoBean, ResponseInfo<String> info) throws JSONException {
                // Updates the shared shop info so other screens read the edited values; the screen
                // closes as soon as this response arrives.
                TXDCApplication.shopInfo = shopInfoBean.getData();
                finish();
            }
        });
    }


    @Override
    protected void initData() {
        // Reads TXDCApplication.shopInfo directly, so it must already be loaded when this screen
        // opens.
        et_shopname.setText(TXDCApplication.shopInfo.getShopName());
        tv_phone.setText(TXDCApplication.shopInfo.getUserPhone());
        tv_region.setText(TXDCApplication.shopInfo.getAreaName());
        et_address.setText(TXDCApplication.shopInfo.getShopAddress());
        ImageLoaderUtil.displayImage(TXDCApplication.shopInfo.getShopPhoto(), iv_shop_avatar);
        rl_cancel.setVisibility(View.VISIBLE);

        level = TXDCApplication.shopInfo.getVip_level() + "";
        areaId = TXDCApplication.shopInfo.getAreaId();
        avatar = TXDCApplication.shopInfo.getShopPhoto();
        areasPath = TXDCApplication.shopInfo.getAreasPath();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are cancelled before super.onDestroy so neither stays attached to the
        // destroyed activity's window.
        if (pickPictureDialog != null) {
            pickPictureDialog.cancel();
        }
        if (regionDialog != null) {
            regionDialog.cancel();
        }
        super.onDestroy();
    }
}
