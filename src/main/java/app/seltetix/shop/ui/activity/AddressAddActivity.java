/*
 * Form for a shipping address with consignee, phone, region, street and a default switch. The int
 * extra under Constance.addressId picks the mode: 0 or absent creates, and any other id shows the
 * edit title and delete button and loads the address through getAddressDetail(). Saving validates
 * the fields and calls addAddress(), which sends addressId in both modes; the region comes from a
 * RegionDialog built on first use whose callback fills areaId. Delete asks for confirmation, then
 * calls delAddress(). A response status of 1 closes the screen.
 */
package app.seltetix.shop.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.AddressBean;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.dialog.RegionDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIUtils;
import app.seltetix.shop.view.FontIconView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener {

    private FontIconView fiv_default;
    private EditText et_consgin;
    private EditText et_phone;
    private TextView tv_choose_region;
    private EditText et_address;
    /**
     * Default flag sent as "1" or "0"; new addresses start as default, and the switch icon mirrors
     * it.
     */
    private String isDefault = "1";
    private String mProvince, mCity, mZone;
    private RegionDialog regionDialog;
    /**
     * "0" means a new address. It is sent unchanged to addAddress, so the same request both
     * creates and updates.
     */
    String addressId = "0";
    private TextView tv_address_title;
    private TextView tv_delete;
    /**
     * Required before saving; filled by the region dialog or the loaded detail.
     */
    String areaId = "";
    /**
     * Area path passed to the region dialog when it is first built; replaced by the loaded
     * detail's path.
     */
    String areaIdPath = "0";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_address_add);
        et_consgin = findViewById(R.id.et_consgin);
        et_phone = findViewById(R.id.et_phone);
        tv_choose_region = findViewById(R.id.tv_choose_region);
        et_address = findViewById(R.id.et_address);
        fiv_default = findViewById(R.id.fiv_default);
        TextView saveView = findViewById(R.id.tv_save);
        tv_address_title = findViewById(R.id.tv_address_title);
        tv_delete = findViewById(R.id.tv_delete);

        tv_choose_region.setOnClickListener(this);
        fiv_default.setOnClickListener(this);
        saveView.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            // A missing extra gives 0, so the screen stays in create mode.
            addressId = getIntent().getIntExtra(Constance.addressId, 0) + "";
        }
        if (!addressId.equals("0")) {
            tv_address_title.setText("编辑收货地址");
            tv_delete.setVisibility(View.VISIBLE);
            getAddressDetail();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fiv_default:
                // Flag, icon text and colour change together so the switch always shows the value
                // that will be sent.
                if (isDefault.equals("1")) {
                    isDefault = "0";
                    fiv_default.setText(getResources().getString(R.string.icon_switch_off));
                    fiv_default.setTextColor(getResources().getColor(R.color.text_gray));
                } else {
                    isDefault = "1";
                    fiv_default.setText(getResources().getString(R.string.icon_switch_on));
                    fiv_default.setTextColor(getResources().getColor(R.color.red_theme));
                }
                break;
            case R.id.tv_choose_region:
                showRegionDialog();
                break;
            case R.id.tv_delete:
                // Deletion runs only from the confirm button of this dialog.
                UIUtils.showSingleWordDialog(this, "确定要删除该地址吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delAddress(addressId);
                    }
                });
                break;
            case R.id.tv_save:
                // Fields are checked untrimmed and in this order; the first empty one stops the
                // save with a toast.
                String address_toconsgin = et_consgin.getText().toString();
                String address_tophone = et_phone.getText().toString();
                String address_tostreet = et_address.getText().toString();
                if (TextUtils.isEmpty(address_toconsgin)) {
                    MyToast.show(this, "请填写收货人");
                    return;
                }
                if (TextUtils.isEmpty(address_tophone)) {
                    MyToast.show(this, "请填写联系方式");
                    return;
                }
                if (TextUtils.isEmpty(address_tostreet)) {
                    MyToast.show(this, "请填写详细收货地址");
                    return;
                }
                if (TextUtils.isEmpty(areaId)) {
                    MyToast.show(this, "请选择地区");
                    return;
                }
                addAddress(address_toconsgin, address_tophone, address_tostreet);
                break;
        }
    }


    /**
     * Reads the raw response body rather than the parsed Bean, takes its data object and maps it
     * with Gson to AddressBean.AddressList; when data is absent the form stays blank.
     */
    private void getAddressDetail() {
        ApiClient.getAddressDetail(this, getToken(), addressId, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String reposnce, Bean entity, ResponseInfo<String> string) throws JSONException {
                JSONObject jsonObject = new JSONObject(string.result);
                JSONObject data = jsonObject.optJSONObject(Constance.data);
                if (data == null) {
                    return;
                }
                Gson gson = new Gson();
                AddressBean.AddressList bean = gson.fromJson(data.toString(), AddressBean.AddressList.class);
                et_consgin.setText(bean.getUserName());
                et_phone.setText(bean.getUserPhone() + "");
                et_address.setText(bean.getUserAddress());
                tv_choose_region.setText(bean.getAreaName());
                isDefault = bean.getIsDefault() + "";
                // Takes effect only if the region dialog has not been built yet, since
                // showRegionDialog() passes the path just once.
                areaIdPath = bean.getAreaIdPath();
                // Icon state follows the loaded flag: 1 shows the on icon, anything else the off
                // icon.
                if (bean.getIsDefault() == 1) {
                    fiv_default.setText(getResources().getString(R.string.icon_switch_on));
                    fiv_default.setTextColor(getResources().getColor(R.color.red_theme));
                } else {
                    fiv_default.setText(getResources().getString(R.string.icon_switch_off));
                    fiv_default.setTextColor(getResources().getColor(R.color.text_gray));
                }
                // Stored so that saving without reopening the region dialog still passes the
                // areaId check.
                areaId = bean.getAreaId() + "";
            }
        });
    }

    /**
     * On status 1 it returns result code 1 to the caller and closes; otherwise only the server
     * message shows.
     */
    private void addAddress(String consign, String phone, String address) {
        ApiClient.addAddress(this, getToken(), addressId, consign, areaId, phone, address, isDefault, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String reposnce, Bean entity, ResponseInfo<String> string) throws JSONException {
                MyToast.show(AddressAddActivity.this, entity.getMsg());
                if (entity.getStatus() == 1) {
                    setResult(1);
                    finish();
                }
            }
        });
    }

    /**
     * Closes on status 1 without setting a result, unlike a save.
     */
    private void delAddress(String addressId) {
        ApiClient.delAddress(this, getToken(), addressId, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String reposnce, Bean entity, ResponseInfo<String> string) throws JSONException {
                MyToast.show(AddressAddActivity.this, entity.getMsg());
                if (entity.getStatus() == 1) {
                    finish();
                }
            }
        });
    }

    /**
     * Built once with the current areaIdPath and reused; the callback stores the chosen ids and
     * label, then cancels the dialog.
     */
    private void showRegionDialog() {
        if (regionDialog == null) {
            regionDialog = new RegionDialog(this, areaIdPath, new RegionDialog.OnResponseListener() {
                @Override
                public void onResponse(String areaIds, String regionName) {
                    areaId = areaIds;
                    tv_choose_region.setText(regionName);
                    regionDialog.cancel();
                }
            });
        }
        regionDialog.show();


    }
}
