/*
 * A form that creates a distributor account, or edits one when the intent carries the "isEdit"
 * extra. In edit mode initData fills the fields from a serialized DisDetailBean, hides the
 * password rows and locks the phone field. The radio group sets the level string and shows or
 * hides the shop section and the discount row. Picking a shop picture uploads it at once and keeps
 * its server path. The region dialog supplies areaId. Save runs check, which applies rules that
 * depend on the level, then calls add or edit; on status 1 the result is RESULT_OK and the screen
 * closes.
 */
package app.seltetix.shop.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.DisDetailBean;
import app.seltetix.shop.dialog.PickPictureDialog;
import app.seltetix.shop.dialog.RegionDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import bc.com.light3d.bean.UploadBean;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

import java.io.File;

/**
 * 新增分销商
 */
public class AddDistributionActivity extends BaseActivity {
    /**
     * The inputs are only read when check, add or edit runs.
     */
    private EditText et_name; // 姓名
    private EditText et_phone; // 手机号码
    private EditText et_pwd; // 密码
    private EditText et_pwd2; // 确认密码
    private EditText et_discount; // 折扣
    private EditText et_shopname; // 店铺名称
    private TextView tv_region; // 地区
    private ImageView iv_shop_avatar;
    private EditText et_address; // 店铺地址
    private TextView tv_save;
    private RelativeLayout rl_cancel;
    private TextView tv_title;

    private RelativeLayout rl_discount;
    private LinearLayout ll_more;

    /**
     * Set only in edit mode. edit() reads the user id and the fallback shop photo from it.
     */
    private DisDetailBean disDetailBean;

    private PickPictureDialog pickPictureDialog;

    private RadioGroup rg;

    private RegionDialog regionDialog;

    /**
     * Empty until a radio button or the edit bean sets "1", "2" or "5". check refuses an empty
     * level.
     */
    private String level = "";
    /**
     * Filled by the region dialog, or from the bean in edit mode. Levels other than 1 need it to
     * be non-empty.
     */
    private String areaId = "";
    /**
     * Server path of the last picture uploaded successfully. An empty value means no new picture.
     */
    private String avatar = "";
    /**
     * Passed to RegionDialog only when the dialog is first built on a tap, so it gets "0" for a
     * new user and the bean's path in edit mode.
     */
    private String areasPath = "0";

    private static final int XFZ = 1;
    private static final int XDS = 2;
    private static final int HHR = 5;

    @Override
    protected void initView() {
        // The window pans instead of resizing when the keyboard opens, so the layout keeps its
        // size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.adddistribution);
        et_name = findViewById(R.id.et_name);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd2 = findViewById(R.id.et_pwd2);
        et_discount = findViewById(R.id.et_discount);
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
        // The shop section and the discount row start hidden, which matches the rb1 layout before
        // any level is chosen.
        ll_more.setVisibility(View.GONE);

        rl_discount = findViewById(R.id.rl_discount);
        rl_discount.setVisibility(View.GONE);

        tv_title = findViewById(R.id.tv_title);

        rg = findViewById(R.id.rg);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb1 hides both sections, rb2 shows only the shop section, and rb5 shows both.
                // Hidden fields keep their text, and add() still sends the discount text.
                switch (checkedId) {
                    case R.id.rb1:
                        ll_more.setVisibility(View.GONE);
                        rl_discount.setVisibility(View.GONE);
                        level = "1";
                        break;

                    case R.id.rb2:
                        ll_more.setVisibility(View.VISIBLE);
                        rl_discount.setVisibility(View.GONE);

                        level = "2";
                        break;

                    case R.id.rb5:
                        ll_more.setVisibility(View.VISIBLE);
                        rl_discount.setVisibility(View.VISIBLE);
                        level = "5";
                        break;
                }
            }
        });

        // A current user at level 5, or at level 4 with isSaler 2, can only create level-1 users,
        // because rb2 and rb5 are hidden.
        int current_vip_level = TXDCApplication.userInfo.getVip_level();
        int isSaler = TXDCApplication.userInfo.getIsSaler();
        if (current_vip_level == 5){
            findViewById(R.id.rb2).setVisibility(View.GONE);
            findViewById(R.id.rb5).setVisibility(View.GONE);
        }

        if (current_vip_level == 4 && isSaler == 2){
            findViewById(R.id.rb2).setVisibility(View.GONE);
            findViewById(R.id.rb5).setVisibility(View.GONE);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_shop_avatar:
                    if (pickPictureDialog == null) {
                        // The dialog is built once and reused. Its picks go to onResponseListener,
                        // which uploads them.
                        pickPictureDialog = new PickPictureDialog(AddDistributionActivity.this, onResponseListener);
                    }
                    pickPictureDialog.show();
                    break;

                case R.id.tv_region:
                    if (regionDialog == null) {
                        // The dialog is built on the first tap with the areasPath of that moment,
                        // and later taps reuse it.
                        regionDialog = new RegionDialog(AddDistributionActivity.this, areasPath, onResponseListener1);
                    }
                    regionDialog.show();
                    break;

                case R.id.rl_cancel:
                    // Clearing restores the placeholder drawable, drops the uploaded picture and
                    // hides the cancel button until another picture is picked.
                    iv_shop_avatar.setImageDrawable(getDrawable(R.drawable.transtion));
                    // With avatar empty, add() sends no photo, and edit() falls back to the bean's
                    // shop photo.
                    avatar = "";
                    rl_cancel.setVisibility(View.GONE);
                    break;

                case R.id.tv_save:
                    check();
                    break;
            }
        }
    };

    PickPictureDialog.OnResponseListener onResponseListener = new PickPictureDialog.OnResponseListener() {
        @Override
        public void onResponse(String imagePath, String picPath, Bitmap bitmap) {
            // The preview and the cancel button appear before the upload finishes. If the upload
            // fails, the preview stays and avatar keeps its old value.
            ImageLoaderUtil.displayImage(imagePath, iv_shop_avatar);
            rl_cancel.setVisibility(View.VISIBLE);
            // The picture is uploaded at once, and avatar keeps its server path for saving.
            LoadingProgress.show(AddDistributionActivity.this);
            ApiClient.uploadHead(AddDistributionActivity.this, getToken(), "users", 0, new File(picPath), new Network.OnNetNorkResultListener<UploadBean>() {
                @Override
                public void onNetworkResult(String url, UploadBean bean, ResponseInfo<String> info) throws JSONException {
                    // The loading view is closed whether the upload succeeded or not.
                    LoadingProgress.cancel();
                    if (bean.getStatus() == 1) {
                        // The path is savePath followed by name, for example "up/" and "s.png"
                        // give "up/s.png".
                        avatar = bean.getSavePath() + bean.getName();
                    } else {
                        MyToast.show(AddDistributionActivity.this, bean.getMsg());
                    }
                }
            });
        }
    };

    RegionDialog.OnResponseListener onResponseListener1 = new RegionDialog.OnResponseListener() {
        @Override
        public void onResponse(String id, String name) {
            ((TextView) findViewById(R.id.tv_region)).setText(name);
            regionDialog.dismiss();
            areaId = id;
        }
    };


    private void check() {
        // The rules run in order, and the first one that fails shows a prompt and returns without
        // saving.
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            MyToast.show(AddDistributionActivity.this, "请输入真实姓名");
            return;
        }

        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            MyToast.show(AddDistributionActivity.this, "请输入手机号码");
            return;
        }

        // The two password checks apply only when creating. In edit mode those rows are hidden.
        if (TextUtils.isEmpty(et_pwd.getText().toString()) && !getIntent().getBooleanExtra("isEdit", false)) {
            MyToast.show(AddDistributionActivity.this, "请输入6-18位密码");
            return;
        }

        if (TextUtils.isEmpty(et_pwd2.getText().toString()) && !getIntent().getBooleanExtra("isEdit", false)) {
            MyToast.show(AddDistributionActivity.this, "请再次输入密码");
            return;
        }

        if (TextUtils.isEmpty(level)) {
            MyToast.show(this, "请选择用户等级");
            return;
        }

        // Level 5 needs a discount that parses as a double and lies between 4 and 6, with both
        // ends allowed. "4.5" passes, while "6.5", "abc" and an empty field get the same prompt.
        if (level.equals("5")) {
            if (TextUtils.isEmpty(et_discount.getText().toString())) {
                MyToast.show(this, "请输入4-6范围内的折扣");
                return;

            }

            double discount;
            try {
                discount = Double.parseDouble(et_discount.getText().toString());
            } catch (NumberFormatException e) {
                MyToast.show(this, "请输入4-6范围内的折扣");
                return;
            }

            if (discount > 6 || discount < 4){
                MyToast.show(this, "请输入4-6范围内的折扣");
                return;
            }
        }

        // Levels 2 and 5 need a shop name, an area and an address. Level 1 skips all three.
        if (!level.equals("1")) {
            if (TextUtils.isEmpty(et_shopname.getText().toString().trim())) {
                MyToast.show(AddDistributionActivity.this, "请输入店铺名称");
                return;
            }

            if (TextUtils.isEmpty(areaId)) {
                MyToast.show(AddDistributionActivity.this, "请选择店铺所在地区");
                return;
            }

            if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
                MyToast.show(AddDistributionActivity.this, "请输入店铺详细地址");
                return;
            }
        }

        // Only the length is checked, and only for fewer than 11 characters. "12345678901" passes,
        // and so do longer strings.
        if (et_phone.getText().toString().length() < 11) {
            MyToast.show(AddDistributionActivity.this, "请输入正确手机号码");
            return;
        }

        // The two fields are compared exactly as typed, without trimming.
        if (!et_pwd.getText().toString().equals(et_pwd2.getText().toString())) {
            MyToast.show(AddDistributionActivity.this, "两次输入密码不一致");
            return;
        }

        // The same "isEdit" extra that set up the form in initData picks the request here.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            edit();
        } else {
            add();
        }
    }

    private void add() {
        LoadingProgress.show(this);
        // The token is read from the shared preferences store for this request.
        String token = MyShare.get(this).getString("token");
        String realName = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString();
        // The password comes from the confirmation field, which check has already found equal to
        // et_pwd.
        String password = et_pwd2.getText().toString();
        // The discount text is sent for every level, even when its row is hidden.
        String discount = et_discount.getText().toString().trim();
        String shopName = et_shopname.getText().toString().trim();
        String shopAddress = et_address.getText().toString().trim();

        ApiClient.addDistributUser(this, token, realName, phone, password, level, discount, shopName, areaId
                , shopAddress, avatar, new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) throws JSONException {
                        LoadingProgress.cancel();
                        MyToast.show(AddDistributionActivity.this, bean.getMsg());
                        if (bean.getStatus() == 1) {
                            // On status 1 the activity reports RESULT_OK to its caller and closes.
                            // On failure the form stays open with the server message shown.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    private void edit() {
        LoadingProgress.show(this);
        String token = MyShare.get(this).getString("token");
        String realName = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString();
        String discount = et_discount.getText().toString().trim();
        String shopName = et_shopname.getText().toString().trim();
        String shopAddress = et_address.getText().toString().trim();
        // The shop photo sent is the picked one, else the one loaded with the bean.
        String shopPhoto = TextUtils.isEmpty(avatar) ? disDetailBean.getData().getShopPhoto() : avatar;

        // The numeric user id from the bean is turned into a string by appending "".
        ApiClient.EditDistributUser(this, token, disDetailBean.getData().getUserId() + "", realName, phone, level, discount, shopName, areaId
                , shopAddress, shopPhoto, new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) throws JSONException {
                        LoadingProgress.cancel();
                        MyToast.show(AddDistributionActivity.this, bean.getMsg());
                        if (bean.getStatus() == 1) {
                            // Same result handling as add(): RESULT_OK and close, but only on
                            // status 1.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // In add mode nothing is preloaded. In edit mode the extra "bean" has to be present,
        // because its data is read directly.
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
            et_discount.setText(disDetailBean.getData().getDiscount());
            // The numeric area id is stored as a string, so the area check passes without
            // reopening the region dialog.
            areaId = disDetailBean.getData().getAreaId() + "";

            level = disDetailBean.getData().getVip_Level() + "";

            areasPath = disDetailBean.getData().getAreaIdPath();

            // rg.check also fires the change listener, which sets level and the section visibility
            // again. Any level other than 1 or 2 checks rb5, so a bean level of 3 ends up as level
            // "5".
            int vip_level = disDetailBean.getData().getVip_Level();
            if (vip_level == 1) {
                rg.check(R.id.rb1);
            } else if (vip_level == 2) {
                rg.check(R.id.rb2);
            } else {
                rg.check(R.id.rb5);
            }

            // The phone number cannot be edited in edit mode, but it is still sent with the
            // request.
            et_phone.setFocusable(false);
            et_phone.setFocusableInTouchMode(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Each dialog is cancelled only if it was ever created. This runs before super.onDestroy.
        if (pickPictureDialog != null) {
            pickPictureDialog.cancel();
        }

        if (regionDialog != null) {
            regionDialog.cancel();
        }
        super.onDestroy();
    }
}
