/*
 * Loads the customer-service contact details (name, phone, QQ, WeChat, avatar and WeChat QR code)
 * from the shared user info and shows them. The user can change any of them through reusable input
 * dialogs or picture pickers. Picked pictures are only kept as local files until save. On save,
 * check validates the fields and starts a chain: uploadAvatar, then uploadCode, then commit. Each
 * step moves on only after the step before it succeeds, so a failed upload stops the chain and
 * nothing is sent to editCustomer.
 */
package app.seltetix.shop.ui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.dialog.InputDialog;
import app.seltetix.shop.dialog.PickPictureDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;

import bc.com.light3d.bean.UploadBean;

import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

import org.json.JSONException;

public class AddCustomerActivity extends BaseActivity {
    /**
     * Current values that commit sends. They start empty, are replaced in initData, and after that
     * change only through the dialogs or a successful upload.
     */
    private String name = "";
    private String phone = "";
    private String qq = "";
    private String wx = "";
    private String avatar = "";
    private String code = "";

    /**
     * Null until a picture is picked. A non-null file means the upload chain must send it before
     * commit.
     */
    private File file_avatar;
    private File file_code;

    /**
     * Created on the first tap, reused for later taps, and cancelled in onDestroy.
     */
    private PickPictureDialog pickPictureDialog_avatar;
    private PickPictureDialog pickPictureDialog_code;

    /**
     * Each input dialog is built on the first tap of its row and then reused.
     */
    private InputDialog inputDialog_name;
    private InputDialog inputDialog_phone;
    private InputDialog inputDialog_qq;
    private InputDialog inputDialog_wx;

    @Override
    protected void initView() {
        setContentView(R.layout.addcustomer);
        // Every row and the save button share one listener, which branches on the view id.
        findViewById(R.id.ll_avatar).setOnClickListener(onClickListener);
        findViewById(R.id.ll_name).setOnClickListener(onClickListener);
        findViewById(R.id.ll_phone).setOnClickListener(onClickListener);
        findViewById(R.id.ll_qq).setOnClickListener(onClickListener);
        findViewById(R.id.ll_wx).setOnClickListener(onClickListener);
        findViewById(R.id.ll_code).setOnClickListener(onClickListener);
        findViewById(R.id.tv_save).setOnClickListener(onClickListener);
    }

    @Override
    protected void initData() {
        // The values come from the static user info. TextUtils.isEmpty below treats a null and an
        // empty string the same way.
        name = TXDCApplication.userInfo.getCustomerName();
        phone = TXDCApplication.userInfo.getCustomerPhone();
        qq = TXDCApplication.userInfo.getCustomerQQ();
        wx = TXDCApplication.userInfo.getCustomerWx();
        avatar = TXDCApplication.userInfo.getCustomerPhoto();
        code = TXDCApplication.userInfo.getCustomerWxqrcode();
        ((TextView) findViewById(R.id.tv_name)).setText(name);
        ((TextView) findViewById(R.id.tv_phone)).setText(phone);
        ((TextView) findViewById(R.id.tv_qq)).setText(qq);
        ((TextView) findViewById(R.id.tv_wx)).setText(wx);

        // With a stored avatar URL, the placeholder text is hidden and the image is shown.
        // Otherwise the layout's default visibility stays.
        if (!TextUtils.isEmpty(avatar)) {
            findViewById(R.id.tv_avatar).setVisibility(View.GONE);
            findViewById(R.id.iv_avatar).setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayRoundImage(avatar, (ImageView) findViewById(R.id.iv_avatar));
        }

        if (!TextUtils.isEmpty(code)) {
            findViewById(R.id.tv_code).setVisibility(View.GONE);
            findViewById(R.id.iv_code).setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayRoundImage(code, (ImageView) findViewById(R.id.iv_code));
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_avatar:
                    if (pickPictureDialog_avatar == null) {
                        // The preview uses imagePath, while picPath is kept as the file to upload
                        // at save time.
                        pickPictureDialog_avatar = new PickPictureDialog(AddCustomerActivity.this, new PickPictureDialog.OnResponseListener() {
                            @Override
                            public void onResponse(String imagePath, String picPath, Bitmap bitmap) {
                                findViewById(R.id.tv_avatar).setVisibility(View.GONE);
                                findViewById(R.id.iv_avatar).setVisibility(View.VISIBLE);
                                ImageLoaderUtil.displayRoundImage(imagePath, (ImageView) findViewById(R.id.iv_avatar));
                                // Each new pick replaces the file, so only the last picture picked
                                // is uploaded.
                                file_avatar = new File(picPath);
                            }
                        });
                    }
                    pickPictureDialog_avatar.show();
                    break;

                case R.id.ll_code:
                    if (pickPictureDialog_code == null) {
                        pickPictureDialog_code = new PickPictureDialog(AddCustomerActivity.this
                                , new PickPictureDialog.OnResponseListener() {
                            @Override
                            public void onResponse(String imagePath, String picPath, Bitmap bitmap) {
                                findViewById(R.id.tv_code).setVisibility(View.GONE);
                                findViewById(R.id.iv_code).setVisibility(View.VISIBLE);
                                ImageLoaderUtil.displayRoundImage(imagePath, (ImageView) findViewById(R.id.iv_code));
                                file_code = new File(picPath);
                            }
                        });
                    }
                    pickPictureDialog_code.show();
                    break;

                case R.id.ll_name:
                    if (inputDialog_name == null) {
                        inputDialog_name = new InputDialog(AddCustomerActivity.this, "请填写客服姓名"
                                , 20, 1, new InputDialog.OnCommitListener() {
                            @Override
                            public void onCommit(String content) {
                                // Both the field and the label are updated, so what save sends
                                // matches what is shown.
                                name = content;
                                ((TextView) findViewById(R.id.tv_name)).setText(name);
                            }
                        });
                    }
                    inputDialog_name.show();
                    break;

                case R.id.ll_phone:
                    if (inputDialog_phone == null) {
                        inputDialog_phone = new InputDialog(AddCustomerActivity.this, "请填写联系电话", 11
                                , 2, new InputDialog.OnCommitListener() {
                            @Override
                            public void onCommit(String content) {
                                // The phone field is one of the two values that check requires to
                                // be non-empty.
                                phone = content;
                                ((TextView) findViewById(R.id.tv_phone)).setText(phone);
                            }
                        });
                    }
                    inputDialog_phone.show();
                    break;

                case R.id.ll_qq:
                    if (inputDialog_qq == null) {
                        inputDialog_qq = new InputDialog(AddCustomerActivity.this, "QQ号码", 12
                                , 2, new InputDialog.OnCommitListener() {
                            @Override
                            public void onCommit(String content) {
                                // QQ is optional. check never looks at it.
                                qq = content;
                                ((TextView) findViewById(R.id.tv_qq)).setText(qq);
                            }
                        });
                    }
                    inputDialog_qq.show();
                    break;

                case R.id.ll_wx:
                    if (inputDialog_wx == null) {
                        inputDialog_wx = new InputDialog(AddCustomerActivity.this, "请填写微信号码", 25
                                , 2, new InputDialog.OnCommitListener() {
                            @Override
                            public void onCommit(String content) {
                                // WeChat is optional too and is sent as it stands.
                                wx = content;
                                ((TextView) findViewById(R.id.tv_wx)).setText(wx);
                            }
                        });
                    }
                    inputDialog_wx.show();
                    break;

                case R.id.tv_save:
                    // Save only validates here. The network work begins in uploadAvatar.
                    check();
                    break;
            }
        }
    };

    private void check() {
        // Only name and phone are required. The first empty one shows a prompt and stops the save.
        if (TextUtils.isEmpty(name)) {
            MyToast.show(this, "请输入客服名称");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            MyToast.show(this, "请输入联系电话");
            return;
        }

        uploadAvatar();
    }

    // 上传头像
    private void uploadAvatar() {
        // The avatar upload is skipped when no new file was picked. The stored avatar path is then
        // submitted as it stands, even if it is empty.
        if (file_avatar == null) {
            uploadCode();
            return;
        }

        // On status 1, avatar becomes savePath plus name, for example "up/" and "a.jpg" give
        // "up/a.jpg". On any other status the message is shown and the chain stops, while
        // file_avatar stays set so the next save uploads it again.
        ApiClient.uploadHead(this, getToken(), "users", 0, file_avatar, new Network.OnNetNorkResultListener<UploadBean>() {
            @Override
            public void onNetworkResult(String url, UploadBean bean, ResponseInfo<String> info) throws JSONException {
                if (bean.getStatus() == 1) {
                    avatar = bean.getSavePath() + bean.getName();
                    uploadCode();
                } else {
                    MyToast.show(AddCustomerActivity.this, bean.getMsg());
                }
            }
        });
    }

    // 上传二维码
    private void uploadCode() {
        // Works like uploadAvatar: with no new QR picture, the stored code path goes straight to
        // commit.
        if (file_code == null) {
            commit();
            return;
        }

        ApiClient.uploadHead(this, getToken(), "users", 0, file_code, new Network.OnNetNorkResultListener<UploadBean>() {
            @Override
            public void onNetworkResult(String url, UploadBean bean, ResponseInfo<String> info) throws JSONException {
                if (bean.getStatus() == 1) {
                    // The server path replaces the old QR value before commit reads it.
                    code = bean.getSavePath() + bean.getName();
                    commit();
                } else {
                    MyToast.show(AddCustomerActivity.this, bean.getMsg());
                }
            }
        });
    }

    // 提交
    private void commit() {
        // All six current values are sent, including the unchanged or empty ones.
        ApiClient.editCustomer(this, getToken(), name, phone, qq, wx, avatar, code, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) throws JSONException {
                // The server message is shown in every case, but the screen closes only on status
                // 1.
                MyToast.show(AddCustomerActivity.this, bean.getMsg());
                if (bean.getStatus() == 1) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picture dialogs exist only if their row was tapped, so each one is null-checked
        // before cancel.
        if (pickPictureDialog_avatar != null) {
            pickPictureDialog_avatar.cancel();
        }

        if (pickPictureDialog_code != null) {
            pickPictureDialog_code.cancel();
        }
    }
}
