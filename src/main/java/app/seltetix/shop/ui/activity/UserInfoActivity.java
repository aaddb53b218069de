/*
 * Lets the user edit the avatar, nickname, sex and birthday of the profile held in
 * TXDCApplication.userInfo, then saves it. initData fills the views from that profile. The edit
 * dialogs write their choices straight into the same object, except for the avatar, which is kept
 * as a local file path. Saving uploads the picked image first when there is one and builds
 * headImgUrl from the upload response. It then sends all fields, and on success refreshes the user
 * info and closes.
 */
package app.seltetix.shop.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.icu.util.Calendar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.UserIndexBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.dialog.PickPictureDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.LogUtils;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIUtils;

import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：用户信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_save;
    private RelativeLayout rl_head, rl_nickname, rl_sex, rl_birth;
    private ImageView iv_head;
    private TextView tv_nickname, tv_sex, tv_birth;
    /**
     * The same object as TXDCApplication.userInfo, not a copy, so every edit made here changes
     * that shared profile even if the save never happens.
     */
    private UserIndexBean.Data userInfo;
    private EditText et_text;
    /**
     * Local path of a newly picked avatar; while it stays empty, saving skips the upload.
     */
    private String path = "";
    /**
     * Avatar URL sent on save: the current photo unless an upload replaces it.
     */
    private String headImgUrl;//头像url
    /**
     * date is the committed birthday and dateTemp the value the picker is showing; only the ensure
     * button copies dateTemp into date.
     */
    private Date date,dateTemp;
    private PickPictureDialog pickPictureDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_userinfo);
        tv_save = findViewById(R.id.tv_save);
        rl_head = findViewById(R.id.rl_head);
        iv_head = findViewById(R.id.iv_head);
        rl_nickname = findViewById(R.id.rl_nickname);
        tv_nickname = findViewById(R.id.tv_nickname);
        rl_sex = findViewById(R.id.rl_sex);
        tv_sex = findViewById(R.id.tv_sex);
        rl_birth = findViewById(R.id.rl_birth);
        tv_birth = findViewById(R.id.tv_birth);
        tv_save.setOnClickListener(this);
        rl_head.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_birth.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkTokenAndShowLogin();
    }

    @Override
    protected void initData() {
        userInfo = TXDCApplication.userInfo;
        if (userInfo != null) {
            // Falls back to the login name when no user name is set.
            if (userInfo.getUserName() != null) {
                tv_nickname.setText(userInfo.getUserName());
            } else {
                tv_nickname.setText(userInfo.getLoginName());
            }
            ImageLoaderUtil.displayRoundImage(userInfo.getUserPhoto(), iv_head);
            headImgUrl =userInfo.getUserPhoto();
            Log.d("oms", "initData: " + headImgUrl);
            // Sex code 1 shows the male label and any other code the female label; the picker
            // below writes 1 or 2.
            tv_sex.setText(userInfo.getUserSex()==1? "男":"女");
            if (userInfo.getBrithday()!=null)
                tv_birth.setText( userInfo.getBrithday()+"");
        }
    }

    @Override
    @RequiresApi(api = 24)
    public void onClick(View v){
        Dialog dialog2;
        switch (v.getId()) {
            case R.id.tv_save:
                uploadFile();
                break;
            case R.id.rl_head:
                // The picture dialog is created once and reused, and its callback only records the
                // chosen file and previews it.
                if (null == pickPictureDialog)
                    pickPictureDialog = new PickPictureDialog(this, new PickPictureDialog.OnResponseListener() {
                        @Override
                        public void onResponse(String path, String imgUrl, Bitmap bitmap) {
                            UserInfoActivity.this.path = imgUrl;
                            ImageLoaderUtil.displayRoundImage("file://" + imgUrl, iv_head);
                        }
                    });
                pickPictureDialog.show();
                break;
            case R.id.rl_nickname:
                // The dialog's confirm listener copies the typed text into both the label and
                // userInfo.
                dialog2 = UIUtils.showCustomDialog(this, R.layout.dialog_text_input_2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str = et_text.getText().toString();
                        tv_nickname.setText(str);
                        userInfo.setUserName(str);
                    }
                });

                // Focus plus showSoftInput opens the keyboard on the input field as soon as the
                // dialog appears.
                et_text = dialog2.findViewById(R.id.et_text);
                et_text.requestFocus();

                // 打开软键盘
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_text, 0);
                break;
            case R.id.rl_sex:
                Dialog dialog3 = UIUtils.showBottomInDialog(this, R.layout.dialog_sex_select, UIUtils.dip2PX(280));
                TextView tv_nan = dialog3.findViewById(R.id.tv_nan);
                TextView tv_nv = dialog3.findViewById(R.id.tv_nv);
                TextView tv_cancel = dialog3.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                    }
                });
                tv_nan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_sex.setText("男");
                        userInfo.setUserSex(1);
                        dialog3.dismiss();
                    }
                });
                tv_nv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_sex.setText("女");
                        userInfo.setUserSex(2);
                        dialog3.dismiss();
                    }
                });
                break;
            case R.id.rl_birth:
                Dialog dialog = UIUtils.showBottomInDialog(this, R.layout.dialog_birth_picker, UIUtils.dip2PX(350));
                DatePicker dp = (DatePicker) dialog.findViewById(R.id.dp);
                TextView tvEnsure=dialog.findViewById(R.id.tv_ensure);
                // Both dates start as today and are replaced with the stored birthday when it
                // parses as yyyy-MM-dd; if parsing fails, the picker opens on today.
                String Brithday = userInfo.getBrithday();
                date = new Date();
                dateTemp = date;
                if (!TextUtils.isEmpty(Brithday)) {
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd").parse(Brithday);
                        dateTemp=new SimpleDateFormat("yyyy-MM-dd").parse(Brithday);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.logE("year", date.getYear() + "");
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is zero-based, which is what DatePicker.init expects, so the
                // month passes through unchanged.
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                dp.init(year, month, day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month is zero-based, so it is shifted to 1 to 12 before
                        // parsing. Index 0 becomes "year-1-day", which the yyyy-MM-dd pattern
                        // accepts even without zero padding.
                        int month = monthOfYear + 1;
                        try {
                            dateTemp=new SimpleDateFormat("yyyy-MM-dd").parse(year + "-" + month + "-" + dayOfMonth);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        LogUtils.logE("date", date.getYear() + "-" + date.getMonth() + "-" + date.getDate());
                    }
                });
                tvEnsure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Committing reformats with zero padding, so month 1, day 5 is stored as
                        // "-01-05", and that string is sent on save.
                        date = dateTemp;
                        userInfo.setBrithday(new SimpleDateFormat("yyyy-MM-dd").format(date));
                        tv_birth.setText(userInfo.getBrithday());
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * The progress dialog shown here is cancelled after a successful save has refreshed user
     * info, or when the server rejects the save.
     */
    private void uploadFile() {
        LoadingProgress.show(this);
        // With no new image the save goes straight out with the existing headImgUrl. Otherwise the
        // upload has to finish first, because the save needs the uploaded image's URL.
        if (TextUtils.isEmpty(path)) saveUserInfo();
        else ApiClient.uploadHead(this, getToken(), "users", 0, new File(path), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean result, ResponseInfo<String> info) throws JSONException {
                JSONObject object = new JSONObject(info.result);
                // The new avatar URL is a fixed host followed by the response's savePath and name
                // fields joined together.
                headImgUrl = "http://shop.example/" + object.optString(Constance.savePath) + object.optString(Constance.name);
                saveUserInfo();
            }
        });
    }

    private void saveUserInfo() {
        // Sends the current state of the shared profile, including any edits the dialogs made in
        // place.
        ApiClient.saveUserInfo(this, getToken(), userInfo.getUserName(), userInfo.getUserSex(), userInfo.getBrithday(), headImgUrl, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean result, ResponseInfo<String> info) throws JSONException {
                JSONObject object = new JSONObject(info.result);
                // Shows the server's message whether or not the save succeeded.
                MyToast.show(UserInfoActivity.this, object.getString(Constance.msg));
                // Status 1 means success: the user info is refreshed, and only then is the
                // progress cancelled and the screen closed. Any other status leaves the screen
                // open for another try.
                if (object.getInt(Constance.status) == 1) {
                    refreshUserInfo(new OnRefreshUserInfoLintener() {
                        @Override
                        public void onResult() {
                            LoadingProgress.cancel();
                            finish();
                        }
                    });
                } else {
                    LoadingProgress.cancel();
                }
            }
        });
    }
}
