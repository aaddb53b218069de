/*
 * Shows one distribution user's details, fetched by the "userId" intent extra, and offers edit,
 * phone contact and a stop action that asks for confirmation first. initData loads the response
 * into disDetailBean, fills the text views and decides which sections to show; the edit action
 * passes that bean on. A successful stop sets RESULT_OK and closes the screen. Returning with
 * request code 666 and RESULT_OK reloads the details and also sets RESULT_OK, so the caller knows
 * to refresh.
 */
package app.seltetix.shop.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.DisDetailBean;
import app.seltetix.shop.dialog.DiaPhoneDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

public class DisDetailActivity extends BaseActivity {
    /**
     * Set from the intent; it is 0 when the extra is missing, and it is sent as a string to both
     * the detail and delete calls.
     */
    private int userId;
    private DisDetailBean disDetailBean;
    /**
     * Built on the first stop tap and shown again on later taps, then cancelled in onDestroy.
     */
    private Dialog alertDialog;
    private DiaPhoneDialog diaPhoneDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.disdetail);
        findViewById(R.id.tv_edit).setOnClickListener(onClickListener);
        findViewById(R.id.ll_phone).setOnClickListener(onClickListener);
        findViewById(R.id.tv_delete).setOnClickListener(onClickListener);
    }

    @Override
    protected void initData() {

        // Hidden before each load, including reloads from onActivityResult, so it becomes visible
        // again only when the new response allows it.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        this.userId = getIntent().getIntExtra("userId", 0);
        // Cancelled in onNetworkResult; on an exception the screen finishes, since it has nothing
        // to show.
        LoadingProgress.show(this);
        ApiClient.getDisDetail(this, getToken(), userId + "", new Network.OnNetNorkResultListener<DisDetailBean>() {
            @Override
            public void onException(Context ctx, Exception e) {
                super.onException(ctx, e);
                finish();
            }

            @Override
            public void onNetworkResult(String url, DisDetailBean data, ResponseInfo<String> objectResponseInfo) throws JSONException {
                disDetailBean = data;
                LoadingProgress.cancel();
                ((TextView) findViewById(R.id.tv_name)).setText(disDetailBean.getData().getUserName());
                ((TextView) findViewById(R.id.tv_phone)).setText(disDetailBean.getData().getUserPhone());

                // Level 2 and level 5 each get their own label; every other level, including 1,
                // keeps this default label.
                String status = "消费者";
                if (disDetailBean.getData().getVip_Level() == 2) {
                    status = "新店商";
                } else if ((disDetailBean.getData().getVip_Level() == 5)) {
                    status = "城市合伙人";
                }
                ((TextView) findViewById(R.id.tv_level)).setText(status);
                ((TextView) findViewById(R.id.tv_shopname)).setText(disDetailBean.getData().getShopName());
                ((TextView) findViewById(R.id.tv_address)).setText(disDetailBean.getData().getAreaName() + disDetailBean.getData().getShopAddress());
                // The shop photo is loaded from the URL in the response into the avatar view.
                ImageLoaderUtil.displayImage(disDetailBean.getData().getShopPhoto(), (ImageView) findViewById(R.id.iv_shop_avatar));
                ((TextView) findViewById(R.id.tv_status)).setText(disDetailBean.getData().getUserStatus() == 1 ? "已认证" : "待审核");
                ((TextView) findViewById(R.id.tv_status)).setTextColor(disDetailBean.getData().getUserStatus() == 1 ? getResources().getColor(R.color.text_black1) : getResources().getColor(R.color.red_theme));
                // Status 1 shows the verified text in black and hides the phone row; any other
                // status shows the pending text in the red theme color and keeps the phone row so
                // the user can call.
                if (disDetailBean.getData().getUserStatus() == 1) {
                    findViewById(R.id.ll_phone).setVisibility(View.GONE);
                }

                // The ll_more section is shown for every level except 1.
                if (disDetailBean.getData().getVip_Level() != 1) {
                    findViewById(R.id.ll_more).setVisibility(View.VISIBLE);
                }

            }
        });

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_phone://电话联系我们
                    // Created on first use with the single number from the kefudianhua string
                    // resource, then reused.
                    if (diaPhoneDialog == null) {
                        diaPhoneDialog = new DiaPhoneDialog(DisDetailActivity.this, new String[]{getResources().getString(R.string.kefudianhua)});
                    }
                    diaPhoneDialog.show();
                    break;
                case R.id.tv_edit:
                    // Passes the bean from the last completed load to the edit flow.
                    UIHelper.showEditDistribution(DisDetailActivity.this, disDetailBean);
                    break;
                case R.id.tv_delete:
                    if (alertDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DisDetailActivity.this);
                        builder.setMessage("确定停用吗！？");
                        // The confirming stop action is on the negative button; the positive
                        // cancel button has a null listener, so it only dismisses the dialog.
                        builder.setNegativeButton("停用", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                delete();
                            }
                        }).setPositiveButton("取消", null);
                        // builder.show() both creates and shows the dialog, and the returned
                        // instance is kept for the next tap.
                        alertDialog = builder.show();
                    } else {
                        alertDialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * Shows progress and asks the server to stop this user; the server's message is toasted
     * whatever the result, and only status 1 sets RESULT_OK and closes the screen.
     */
    private void delete() {
        LoadingProgress.show(this);
        ApiClient.deleteDistributUser(DisDetailActivity.this, getToken(), userId + "", new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean data, ResponseInfo<String> objectResponseInfo) throws JSONException {
                LoadingProgress.cancel();
                MyToast.show(DisDetailActivity.this, data.getMsg());
                if (data.getStatus() == 1) {
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 666 with RESULT_OK causes a reload; other results are ignored.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            initData();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any dialog that was created, so none stays attached after the activity is
        // destroyed.
        super.onDestroy();
        if (diaPhoneDialog != null)
            diaPhoneDialog.cancel();
        if (alertDialog != null)
            alertDialog.cancel();
    }
}
