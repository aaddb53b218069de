/*
 * Form for creating or editing one logistics entry with name, phone and address. initData reads
 * the token, and when the intent carries an id it fills the fields, retitles the screen and shows
 * the delete button. The id, "0" for a new entry, is sent with every save through addLogistics.
 * Save needs only a name; delete asks for confirmation first. Either request closes the screen
 * only when the server returns status 1.
 */
package app.seltetix.shop.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIUtils;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

public class LogisticsAddActivity extends BaseActivity {
    private EditText et_name;
    private EditText et_phone;
    private EditText et_address;
    private String token;
    /**
     * Kept as a string because it goes straight into the API calls; initData treats "0" as no
     * existing entry.
     */
    String id = "0";
    private TextView tv_delete;
    private String name;
    private String address;
    private String tel;
    private TextView tv_address_title;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_logistics_add);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_address = findViewById(R.id.et_address);
        TextView tv_save = findViewById(R.id.tv_save);
        tv_delete = findViewById(R.id.tv_delete);
        tv_address_title  = findViewById(R.id.tv_address_title);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showSingleWordDialog(LogisticsAddActivity.this, "确定要删除该地址吗？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delLogistics(id);
                    }
                });
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                String phone = et_phone.getText().toString();
                String address = et_address.getText().toString();
                // Only the name is required; phone and address may be sent empty.
                if (TextUtils.isEmpty(name)){
                    MyToast.show(LogisticsAddActivity.this, "请填写物流名称");
                    return;
                }
                submitLogistics(name, phone, address);
            }
        });
    }

    /**
     * The screen stays open with the server message shown unless status is 1.
     */
    private void delLogistics(String id) {
        ApiClient.delLogistics(this, token, id, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String result, Bean bean, ResponseInfo<String> listResponseInfo) throws JSONException {
                MyToast.show(LogisticsAddActivity.this, bean.getMsg());
                if (bean.getStatus() == 1) {
                    finish();
                }
            }
        });
    }

    private void submitLogistics(String name, String phone, String address) {
        ApiClient.addLogistics(this, token, id, name, phone, address, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String result, Bean bean, ResponseInfo<String> listResponseInfo) throws JSONException {
                MyToast.show(LogisticsAddActivity.this, bean.getMsg());
                if (bean.getStatus() == 1) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        token = MyShare.get(this).getString("token");
        if (getIntent().hasExtra(Constance.id)) {
            // The int extra becomes a string, so an id of 0 in the intent behaves exactly like no
            // id: the form stays in create mode.
            id = getIntent().getIntExtra(Constance.id, 0)+"";
            name = getIntent().getStringExtra(Constance.name);
            address = getIntent().getStringExtra(Constance.address);
            tel = getIntent().getStringExtra(Constance.tel);
        }
        if (!id.equals("0")){
            tv_address_title.setText("编辑物流地址");
            tv_delete.setVisibility(View.VISIBLE);
            et_name.setText(name);
            et_phone.setText(tel+"");
            et_address.setText(address);
        }
    }
}
