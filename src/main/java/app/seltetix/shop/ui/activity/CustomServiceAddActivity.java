/*
 * Lets a user create or edit a customer-service agent record: initData fills the fields from a
 * KeFuBean passed in the intent when an id extra is present, and onClick opens one-line input
 * dialogs that write each text field and its label. The head, QQ-code and WeChat-code rows set the
 * shared type field, make sure storage permission is held, and call setHead to start image
 * selection through FileUtil and CameraUtil. When an image comes back through a CameraUtil
 * callback or onActivityResult, setImgUri shows it in the view that type selects. uploadFile then
 * runs on a worker thread, saves that view's drawable to a file, uploads it, and stores the
 * returned URL in headImgUrl, qq_code or wx_code. Save checks the required fields and sends all of
 * them to editAgent or addAgent, depending on whether an id was given.
 */
package app.seltetix.shop.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.KeFuBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.FileUtil;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.ImageUtil;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIUtils;
import app.seltetix.shop.utils.photo.CameraUtil;
import app.seltetix.shop.view.CircleImageView;

import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomServiceAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Text fields start empty so the TextUtils.isEmpty checks in the save branch catch required
     * values never set; initData and the input dialogs overwrite them, and all of them go to the
     * server exactly as stored.
     */
    private String name = "";
    private String phone = "";
    private String guhua = "";
    private String qq = "";
    private String wx = "";
    private String number = "";
    private String wx_code = "";
    private String qq_code = "";
    /**
     * Only 1 and 2 are tested explicitly; any other value, including the default 0, takes the
     * WeChat-code branch in setImgUri and uploadFile.
     */
    private int type ;//1:头像 2:qq 3：微信

    /**
     * Built once in setHead and then reused, so its listener serves every later image pick.
     */
    private CameraUtil camera;
    /**
     * Set by uploadFile to the saved bitmap file just before that file is uploaded.
     */
    private String path;//待上传图片的本地路径
    private String imageURL;
    /**
     * Comes from the bean when editing, or from an upload response; save refuses to proceed while
     * it is empty.
     */
    private String headImgUrl;
    private TextView tv_head;
    private ImageView iv_wx_code;
    private ImageView iv_qq_code;
    private CircleImageView iv_head;
    private TextView tv_qq_code;
    private TextView tv_wx_upload;
    private TextView tv_qq;
    private TextView tv_wx;
    private TextView tv_guhua;
    private TextView tv_phone;
    private TextView tv_name;
    private TextView tv_titile;
    private TextView tv_number;
    /**
     * Points at the EditText of the most recently opened input dialog, so each dialog's confirm
     * listener reads this shared field rather than its own view.
     */
    private EditText et_text;
    /**
     * -1 means add mode; any other value is the record id passed to editAgent.
     */
    private int id;
    private Dialog dialog;
    /**
     * Only filled in edit mode.
     */
    private KeFuBean keFuBean;
    private TextView tv_save;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_custom_service_add);
        tv_titile = (TextView) findViewById(R.id.tv_title);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_guhua = (TextView) findViewById(R.id.tv_guhua);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_wx_upload = (TextView) findViewById(R.id.tv_wx_upload);
        tv_save = (TextView) findViewById(R.id.tv_save);
        iv_wx_code = (ImageView) findViewById(R.id.iv_wx_code);
        iv_qq_code = (ImageView) findViewById(R.id.iv_qq_code);
        tv_qq_code = (TextView) findViewById(R.id.tv_qq_code);


        // Clicks on whole row containers, plus the save text, all go to the single onClick below,
        // which dispatches by view id.
        findViewById(R.id.rl_upload_head).setOnClickListener(this);
        findViewById(R.id.rl_number).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_guhua).setOnClickListener(this);
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_qq_upload).setOnClickListener(this);
        findViewById(R.id.rl_wx).setOnClickListener(this);
        findViewById(R.id.rl_wx_upload).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra yields the default -1, so the screen opens in add mode and every field
        // stays empty.
        id = getIntent().getIntExtra(Constance.id, -1);
        if (id != -1) {
            // Edit mode expects a KeFuBean under Constance.data. Name, number and phone are copied
            // unconditionally, while the optional values are copied only when non-empty, so they
            // otherwise keep their empty default.
            keFuBean = (KeFuBean) getIntent().getSerializableExtra(Constance.data);
            name = keFuBean.getName();
            number = keFuBean.getNumber();
            phone = keFuBean.getPhone();
            // Keeping the existing head URL lets save pass its first check without a new upload.
            headImgUrl = keFuBean.getHeadimg();
            ImageLoaderUtil.displayImage(keFuBean.getHeadimg(), iv_head);
            iv_head.setVisibility(View.VISIBLE);
            tv_head.setVisibility(View.GONE);
            tv_number.setText(keFuBean.getNumber());
            tv_name.setText(keFuBean.getName());
            tv_phone.setText(keFuBean.getPhone());
            if (!TextUtils.isEmpty(keFuBean.getTelephone())) {
                tv_guhua.setText(keFuBean.getTelephone());
                guhua = keFuBean.getTelephone();
            }
            if (!TextUtils.isEmpty("" + keFuBean.getQq())) {
                tv_qq.setText("" + keFuBean.getQq());
                qq = keFuBean.getQq() + "";
            }
            // Only the placeholder text is hidden here; the image view is shown with whatever the
            // loader puts into it.
            if (!TextUtils.isEmpty(keFuBean.getQqcode())) {
                ImageLoaderUtil.displayImage(keFuBean.getQqcode(), iv_qq_code);
                tv_qq_code.setVisibility(View.GONE);
                qq_code = keFuBean.getQqcode();

            }
            if (!TextUtils.isEmpty(keFuBean.getWechat())) {
                tv_wx.setText(keFuBean.getWechat());
                wx = keFuBean.getWechat();
            }
            if (!TextUtils.isEmpty(keFuBean.getWechatcode())) {

                ImageLoaderUtil.displayImage(keFuBean.getWechatcode(), iv_wx_code);
                tv_wx_upload.setVisibility(View.GONE);
                wx_code = keFuBean.getWechatcode();

            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the base class token check each time the screen returns to the foreground,
        // including after the picker or camera screens close.
        checkTokenAndShowLogin();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_save:
                // Checks run in a fixed order (head image, number, phone, name) and stop at the
                // first empty one with a toast. Landline, QQ, WeChat and both code images are
                // optional.
                if (TextUtils.isEmpty(headImgUrl)) {
                    MyToast.show(CustomServiceAddActivity.this, "请先上传头像");
                    return;

                } else if (TextUtils.isEmpty(number)) {
                    MyToast.show(CustomServiceAddActivity.this, "请填写客服工号");
                    return;

                } else if (TextUtils.isEmpty(phone)) {
                    MyToast.show(CustomServiceAddActivity.this, "请填写联系电话");
                    return;

                } else if (TextUtils.isEmpty(name)) {
                    MyToast.show(CustomServiceAddActivity.this, "请填写客服姓名");
                    return;
                } else {
                    // Both calls send the same fields; only the edit call also carries the id.
                    if (id != -1) {
                        ApiClient.editAgent(this, getToken(), id, number, phone, name, guhua, qq, wx, qq_code, wx_code, headImgUrl, new Network.OnNetNorkResultListener<Bean>() {
                            @Override
                            public void onNetworkResult(String msg, Bean result, ResponseInfo<String> responseInfo) throws JSONException {
                                // The raw response body is parsed instead of the Bean. The message
                                // is toasted whatever the outcome, and only status 1 closes the
                                // screen, so a failure leaves the user's entries in place;
                                // getString throws JSONException if msg is absent, which the
                                // listener declares.
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                MyToast.show(CustomServiceAddActivity.this, jsonObject.getString(Constance.msg));
                                if (jsonObject.optInt(Constance.status) == 1) {
                                    finish();

                                }
                            }

                        });

                    } else {
                        ApiClient.addAgent(this, getToken(), number, phone, name, guhua, qq, wx, qq_code, wx_code, headImgUrl, new Network.OnNetNorkResultListener<Bean>() {
                            @Override
                            public void onNetworkResult(String msg, Bean result, ResponseInfo<String> responseInfo) throws JSONException {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                MyToast.show(CustomServiceAddActivity.this, jsonObject.getString(Constance.msg));
                                if (jsonObject.optInt(Constance.status) == 1) {
                                    finish();

                                }
                            }

                        });

                    }

                }
                break;
            case R.id.rl_number:
                // Every text row uses the same dialog layout. The listener copies whatever was
                // typed, even an empty string, into the field and its label, so clearing a
                // required value makes the next save stop at that check.
                dialog = UIUtils.showCustomDialog(this, R.layout.dialog_text_input, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        number = et_text.getText().toString();
                        tv_number.setText(number);


                    }
                });
                // The lookup happens after showCustomDialog returns, so the dialog's content must
                // already be set; the hint shows the current label value, for example the existing
                // number.
                et_text = (EditText) dialog.findViewById(R.id.et_text);
                et_text.setHint(tv_number.getText() + "");
                break;
            case R.id.rl_name:
                dialog = UIUtils.showCustomDialog(this, R.layout.dialog_text_input, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        name = et_text.getText().toString();
                        tv_name.setText(name);


                    }
                });
                et_text = (EditText) dialog.findViewById(R.id.et_text);
                et_text.setHint(tv_name.getText() + "");

                break;
            case R.id.rl_phone:
                dialog = UIUtils.showCustomDialog(this, R.layout.dialog_text_input, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        phone = et_text.getText().toString();
                        tv_phone.setText(phone);


                    }
                });
                et_text = (EditText) dialog.findViewById(R.id.et_text);
                et_text.setHint(tv_phone.getText() + "");
                break;
            case R.id.rl_guhua:

                dialog = UIUtils.showCustomDialog(this, R.layout.dialog_text_input, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        guhua = et_text.getText().toString();
                        tv_guhua.setText(guhua);


                    }
                });
                et_text = (EditText) dialog.findViewById(R.id.et_text);
                et_text.setHint(tv_guhua.getText() + "");
                break;
            case R.id.rl_upload_head:
                // type must be set before setHead or the permission request. setImgUri and
                // uploadFile read it later to pick the view; uploadFile keeps it for the URL field.
                type = 1;

                // With permission held, selection starts at once; otherwise request code 1 is used
                // and onRequestPermissionsResult calls setHead once the request completes.
                if (ContextCompat.checkSelfPermission(CustomServiceAddActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    setHead();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                }
                break;
            case R.id.rl_wx_upload:
                // WeChat-code row; same permission path as the head row, differing only in the
                // type value.
                type = 3;

                if (ContextCompat.checkSelfPermission(CustomServiceAddActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    setHead();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                }
                break;
            case R.id.rl_qq_upload:
                // QQ-code row; sets type 2 before the same permission check.
                type = 2;

                if (ContextCompat.checkSelfPermission(CustomServiceAddActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    setHead();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                }
                break;
            case R.id.rl_qq:
                // QQ and WeChat ids are edited through the same dialog pattern as the other text
                // rows.
                dialog = UIUtils.showCustomDialog(this, R.layout.dialog_text_input, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        qq = et_text.getText().toString();
                        tv_qq.setText(qq);


                    }
                });
                et_text = (EditText) dialog.findViewById(R.id.et_text);
                et_text.setHint(tv_qq.getText() + "");

                break;
            case R.id.rl_wx:
                dialog = UIUtils.showCustomDialog(this, R.layout.dialog_text_input, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        wx = et_text.getText().toString();
                        tv_wx.setText(wx);


                    }
                });
                et_text = (EditText) dialog.findViewById(R.id.et_text);
                et_text.setHint(tv_wx.getText() + "");
                break;
            default:
                break;
        }
    }

    /**
     * Calls FileUtil.openImage and then creates the CameraUtil listener if none exists yet. The
     * listener never takes type itself; setImgUri and uploadFile read it later, so one listener
     * handles all three image kinds.
     */
    public void setHead() {


        FileUtil.openImage(this);

        if (camera == null)
            camera = new CameraUtil(CustomServiceAddActivity.this, new CameraUtil.CameraDealListener() {
                @Override
                public void onCameraTakeSuccess(String filePath) {
                    // A photo from the camera goes straight to cropping with the same arguments a
                    // picked file gets, without first being turned into a Uri.
                    camera.cropImageUri(1, 1, 256);
                }

                @Override
                public void onCameraPickSuccess(String filePath) {
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(CustomServiceAddActivity.this, getPackageName() + ".fileprovider", new File(filePath));
                    } else {
                        uri = Uri.parse("file://" + filePath);
                    }
                    camera.cropImageUri(uri, 1, 1, 256);
                }

                @Override
                public void onCameraCutSuccess(String filePath) {
                    File file = new File(filePath);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(CustomServiceAddActivity.this, getPackageName() + ".fileprovider", new File(filePath));
                    } else {
                        uri = Uri.parse("file://" + filePath);
                    }
                    // The cropped image must be on the view before uploadFile runs, because
                    // uploadFile reads the view's drawable, not this file; reversing the order
                    // would upload the previous image.
                    setImgUri(uri);

                    // The save and upload happen off the main thread because they include file
                    // writing and a network call.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadFile();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                }
                            });
                        }
                    }).start();

                }
            });

    }

    /**
     * Selects the target view by type and swaps its placeholder text for the image. It touches
     * views, so it must run on the UI thread, and every caller here does so.
     */
    private void setImgUri(Uri uri) {
        if (type == 1) {
            iv_head.setImageURI(uri);
            iv_head.setVisibility(View.VISIBLE);
            tv_head.setVisibility(View.GONE);
        } else if (type == 2) {
            iv_qq_code.setImageURI(uri);
            iv_qq_code.setVisibility(View.VISIBLE);
            tv_qq_code.setVisibility(View.GONE);

        } else {
            iv_wx_code.setImageURI(uri);
            iv_wx_code.setVisibility(View.VISIBLE);
            tv_wx_upload.setVisibility(View.GONE);
        }

    }

    /**
     * Writes the image currently shown for type to storage and uploads it. The file name joins the
     * current millisecond time and the token: a time of 1000 and a token of "abc" give "1000abc".
     */
    private void uploadFile() {
        String filePath;
        final String filename = System.currentTimeMillis() + getToken();
        final int uploadType = type;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

        if (type == 1) {

            // The bitmap comes from the view's drawable, so what is uploaded is the image as the
            // view holds it, after any crop.
            filePath = FileUtil.saveBitmap(ImageUtil.drawable2Bitmap(iv_head.getDrawable()), filename);
        } else if (type == 2) {
            filePath = FileUtil.saveBitmap(ImageUtil.drawable2Bitmap(iv_qq_code.getDrawable()), filename);

        } else {
            filePath = FileUtil.saveBitmap(ImageUtil.drawable2Bitmap(iv_wx_code.getDrawable()), filename);
        }

        path = filePath;

        // The saved file is passed to uploadHead along with the fixed arguments "users" and 0; the
        // result arrives in the listener below.
        File file = new File(path);
        ApiClient.uploadHead(this, getToken(), "users", 0, file, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String msg, Bean result, ResponseInfo<String> responseInfo) throws JSONException {
                JSONObject jsonObject = new JSONObject(responseInfo.result);
                // type is captured when the upload starts, so a later choice of another image
                // kind does not change where this URL is stored. optString yields "" for a
                // missing key, so the URL is the base followed by savePath and name.
                if (uploadType == 1) {
                    headImgUrl = "http://shop.example/" + jsonObject.optString(Constance.savePath) + jsonObject.optString(Constance.name);
                } else if (uploadType == 2) {
                    qq_code = "http://shop.example/" + jsonObject.optString(Constance.savePath) + jsonObject.optString(Constance.name);
                } else {
                    wx_code = "http://shop.example/" + jsonObject.optString(Constance.savePath) + jsonObject.optString(Constance.name);
                }
            }
        });


    }


    /**
     * Results other than RESULT_OK, such as a cancelled picker, end here with no upload; type
     * keeps its value until the next row click.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        } else {
            switch (requestCode) {
                // Request code 2 rebuilds the image path from TXDCApplication.cameraPath and
                // imagePath plus ".jpg", and only while external storage is mounted; otherwise
                // nothing is shown or uploaded.
                case 2:
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File file = new File(TXDCApplication.cameraPath, TXDCApplication.imagePath + ".jpg");
                        imageURL = "file://" + file.toString();

                        setImgUri(Uri.parse("file://" + file.toString()));

                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                uploadFile();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        }).start();
                    }


                    break;
                case 1:
                    // Request code 1 takes the picked image's Uri from the result intent and shows
                    // it directly.
                    imageURL = data.getData().toString();
                    setImgUri(data.getData());

                    new Thread(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void run() {

                            uploadFile();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    }).start();


                    break;
                case 13:
                    // Request code 13 also shows the Uri from the result intent and then uploads
                    // whatever the view then holds.
                    final Uri uri = data.getData();
                    setImgUri(uri);

                    // Each result path follows the same order as the crop callback: show the image
                    // first, then save and upload it on a worker thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            uploadFile();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    }).start();

                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the one the image rows use, is handled. From API 33 setHead runs
        // whatever the grant result; below that it runs only when the first result is granted, and
        // a denial leaves the screen unchanged.
        if (requestCode == 1 && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED))) {
            setHead();
        }
    }

}
