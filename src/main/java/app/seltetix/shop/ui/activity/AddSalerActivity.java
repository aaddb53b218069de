/*
 * Screen for creating a seller account or, when the intent's isEdit extra is true, editing one
 * passed in as a DisDetailBean under "bean". initView wires the views and a radio group whose
 * listener reveals the shop fields and sets level and isSale; initData then prefills the form in
 * edit mode and checks a radio button. Picture and region dialogs are built on first use, and
 * their callbacks update the image, the region label and areaId. Save runs check(), which
 * validates the form and then calls edit() or add(); each posts through ApiClient and finishes
 * with RESULT_OK when the response status is 1.
 */
package app.seltetix.shop.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.DisDetailBean;
import app.seltetix.shop.dialog.PickPictureDialog;
import app.seltetix.shop.dialog.RegionDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

public class AddSalerActivity extends BaseActivity {

    private EditText et_name, et_pwd, et_pwd2, et_shopname, et_phone, et_address;
    private ImageView iv_shop_avatar;
    private RadioGroup rg;
    private RelativeLayout rl_cancel;
    private TextView tv_save, tv_region, tv_title;
    /**
     * Values sent as isSale: YWJL when rb1 is checked, XSZY when rb2 is.
     */
    private static final int YWJL = 1;
    private static final int XSZY = 2;
    /**
     * Level set by either radio button, sent as the string "-1".
     */
    private static final int LV = -1;
    private int isSale;
    /**
     * Empty until a radio button is checked or edit data loads; check() refuses to save while it
     * is empty.
     */
    private String level = "";
    /**
     * Region id from the region dialog or the edited bean; required with the shop fields unless
     * level is "1".
     */
    private String areaId = "";
    private String avatar = "";
    /**
     * Area id path handed to the region dialog when it is first built; "0" for a new seller,
     * replaced from the bean in edit mode.
     */
    private String areasPath = "0";
    /**
     * Set only in edit mode by initData; edit() reads the user id and shop photo from it.
     */
    private DisDetailBean disDetailBean;
    private LinearLayout ll_more;
    private PickPictureDialog pickPictureDialog;
    private RegionDialog regionDialog;

    @Override
    protected void initView() {
        // Pan mode moves the window so the focused field stays visible when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.addsaler);
        et_name = findViewById(R.id.et_name);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd2 = findViewById(R.id.et_pwd2);
        et_shopname = findViewById(R.id.et_shopname);
        et_phone = findViewById(R.id.et_phone);
        et_address = findViewById(R.id.et_address);
        iv_shop_avatar = findViewById(R.id.iv_shop_avatar);
        iv_shop_avatar.setOnClickListener(onClickListener);
        tv_region = findViewById(R.id.tv_region);
        tv_region.setOnClickListener(onClickListener);
        rl_cancel = findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(onClickListener);
        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(onClickListener);
        ll_more = findViewById(R.id.ll_more);
        // Shop fields stay hidden until a user type is picked in the radio group.
        ll_more.setVisibility(View.GONE);
        tv_title = findViewById(R.id.tv_title);

        rg = findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both choices show the shop fields and set level to "-1"; only isSale differs (1
                // for rb1, 2 for rb2). Other ids leave the state unchanged.
                switch (checkedId) {
                    case R.id.rb1:
                        ll_more.setVisibility(View.VISIBLE);
                        level = LV + "";
                        isSale = YWJL;
                        break;
                    case R.id.rb2:
                        ll_more.setVisibility(View.VISIBLE);
                        level = LV + "";
                        isSale = XSZY;
                        break;
                }
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_shop_avatar:
                    // Each dialog is created once and reused; onDestroy cancels whichever exist.
                    if (pickPictureDialog == null) {
                        pickPictureDialog = new PickPictureDialog(AddSalerActivity.this, onResponseListener);
                    }
                    pickPictureDialog.show();
                    break;
                case R.id.tv_region:
                    if (regionDialog == null) {
                        // areasPath is passed only when the dialog is first built; later opens
                        // reuse that instance.
                        regionDialog = new RegionDialog(AddSalerActivity.this, areasPath, onResponseListener1);
                    }
                    regionDialog.show();
                    break;
                case R.id.tv_save:
                    check();
                    break;
                case R.id.rl_cancel:
                    // Resets the picture to the placeholder drawable and hides the clear button
                    // again.
                    iv_shop_avatar.setImageDrawable(getDrawable(R.drawable.transtion));
                    rl_cancel.setVisibility(View.GONE);
                    break;
            }

        }
    };

    PickPictureDialog.OnResponseListener onResponseListener = new PickPictureDialog.OnResponseListener() {
        @Override
        public void onResponse(String path, String name, Bitmap bitmap) {
            // The picked path is only displayed here; edit() sends the bean's existing shop photo
            // instead.
            ImageLoaderUtil.displayImage(path, iv_shop_avatar);
            rl_cancel.setVisibility(View.VISIBLE);
        }
    };
    RegionDialog.OnResponseListener onResponseListener1 = new RegionDialog.OnResponseListener() {
        @Override
        public void onResponse(String areaIds, String regionName) {
            ((TextView) findViewById(R.id.tv_region)).setText(regionName);
            regionDialog.dismiss();
            areaId = areaIds;

        }
    };

    /**
     * Validates in order and stops at the first failure with a toast: name, phone, both passwords
     * (skipped in edit mode, where those rows are hidden), level, then shop name, region and
     * address unless level is "1", then phone length and password match.
     */
    private void check() {
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            MyToast.show(this, "请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            MyToast.show(this, "请输入手机号码");
            return;
        }
        // In edit mode empty passwords pass; both fields stay empty, so the match check below
        // passes too.
        if (TextUtils.isEmpty(et_pwd.getText().toString()) && !getIntent().getBooleanExtra("isEdit", false)) {
            MyToast.show(this, "请输入6-18位密码");
            return;
        }
        if (TextUtils.isEmpty(et_pwd2.getText().toString()) && !getIntent().getBooleanExtra("isEdit", false)) {
            MyToast.show(this, "请再次输入密码");
            return;
        }
        if (TextUtils.isEmpty(level)) {
            MyToast.show(this, "请选择用户等级");
            return;
        }
        // The radio choices set level to "-1", so the shop fields are required for them; only a
        // level of "1" skips them.
        if (!level.equals("1")) {

            if (TextUtils.isEmpty(et_shopname.getText().toString().trim())) {
                MyToast.show(this, "请输入店铺名称");
                return;
            }
            if (TextUtils.isEmpty(areaId)) {
                MyToast.show(this, "请选择店铺所在地区");
                return;
            }

            if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
                MyToast.show(this, "请输入店铺详细地址");
                return;
            }
        }

        // Only a minimum length of 11 characters is enforced; longer input passes.
        if (et_phone.getText().toString().length() < 11) {
            MyToast.show(this, "请输入正确手机号码");
            return;
        }
        // add() sends only et_pwd2, which this check makes equal to et_pwd.
        if (!et_pwd.getText().toString().equals(et_pwd2.getText().toString())) {
            MyToast.show(this, "两次输入密码不一致");
            return;
        }

        if (getIntent().getBooleanExtra("isEdit", false)) {
            edit();
        } else {
            add();
        }

    }

    /**
     * Posts a new seller with the token read from MyShare and isSale as text; on status 1 it
     * returns RESULT_OK and closes, otherwise only the server message is shown.
     */
    private void add() {
        String token = MyShare.get(this).getString("token");
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString();
        String pwd = et_pwd2.getText().toString();
        String shopName = et_shopname.getText().toString().trim();
        String address = et_address.getText().toString().trim();

        ApiClient.addSaler(this, token, name, phone, pwd, level, isSale + "", shopName, areaId, address, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String reposnce, Bean entity, ResponseInfo<String> string) throws JSONException {
                MyToast.show(AddSalerActivity.this, entity.getMsg());

                if (entity.getStatus() == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Sends the form fields plus the user id from the bean, with no password. disDetailBean is
     * non-null here because check() calls this only under the same isEdit flag that made initData
     * load it.
     */
    private void edit() {
        String token = MyShare.get(this).getString("token");
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString();
        String shopName = et_shopname.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String avatars = disDetailBean.getData().getShopPhoto();
        ApiClient.EditSaler(this, token, disDetailBean.getData().getUserId() + "", name, phone, level, isSale + "", shopName, areaId, address, avatars, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String reposnce, Bean entity, ResponseInfo<String> string) throws JSONException {
                MyToast.show(AddSalerActivity.this, entity.getMsg());

                if (entity.getStatus() == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Edit mode copies the bean into the form and hides both password rows.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            tv_title.setText("编辑信息");
            disDetailBean = (DisDetailBean) getIntent().getSerializableExtra("bean");
            findViewById(R.id.ll_pwd).setVisibility(View.GONE);
            findViewById(R.id.ll_pwd2).setVisibility(View.GONE);
            et_name.setText(disDetailBean.getData().getUserName());
            et_phone.setText(disDetailBean.getData().getUserPhone());
            et_shopname.setText(disDetailBean.getData().getShopName());
            tv_region.setText(disDetailBean.getData().getAreaName());
            et_address.setText(disDetailBean.getData().getShopAddress());
            areaId = disDetailBean.getData().getAreaId() + "";
            // level and isSale take the stored values first; if rg.check below changes the
            // selection, the radio listener runs and replaces them with "-1" and 1 or 2.
            level = disDetailBean.getData().getVip_Level() + "";
            isSale = disDetailBean.getData().getIsSaler();
            areasPath = disDetailBean.getData().getAreaIdPath();
            Log.d("TAG", "initData: " + isSale);
            // A stored isSale of 1 selects rb1, any other value rb2. Example: isSale 2 selects
            // rb2, whose listener sets isSale to XSZY, which is 2 again.
            rg.check(isSale != 1 ? R.id.rb2 : R.id.rb1);

            // The phone cannot be changed in edit mode, but it is still validated and sent.
            et_phone.setFocusable(false);
            et_phone.setFocusableInTouchMode(false);
        } else {
            // New sellers start on rb1; through the listener this shows the shop fields and sets
            // isSale to 1.
            rg.check(R.id.rb1);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the dialogs before the activity is destroyed stops their windows from
        // leaking.
        if (pickPictureDialog != null) {
            pickPictureDialog.cancel();
        }
        if (regionDialog != null) {
            regionDialog.cancel();
        }
        super.onDestroy();
    }
}
