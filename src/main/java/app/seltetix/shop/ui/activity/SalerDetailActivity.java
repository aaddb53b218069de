/*
 * Shows the details of one sales user, identified by the "userId" intent extra and loaded from the
 * server in initData, and offers edit, phone and delete actions. The loaded DisDetailBean is
 * passed to the edit screen, and delete uses the same userId. After a successful delete, or when a
 * child screen returns OK for request code 666, RESULT_OK is set for the caller; in the second
 * case the details are also reloaded. Dialogs are built on first use and cancelled in onDestroy.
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

/**
 * 销售专员详情
 */
public class SalerDetailActivity extends BaseActivity {

    /**
     * Filled by the detail callback and handed to the edit screen by the edit button.
     */
    private DisDetailBean disDetailBean;

    /**
     * Built on the first delete tap and re-shown afterwards.
     */
    private Dialog alertDialog;
    private DiaPhoneDialog diaPhoneDialog;
    /**
     * Read once from the intent and sent as a string in both the detail and delete requests.
     */
    private int userId;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_edit:
                    UIHelper.showEditSaler(SalerDetailActivity.this,disDetailBean);
                    break;
                case R.id.ll_phone://电话
                    // Built once with the single entry from R.string.kefudianhua and reused on
                    // later taps.
                    if (diaPhoneDialog == null) {
                        diaPhoneDialog = new DiaPhoneDialog(SalerDetailActivity.this, new String[]{getResources().getString(R.string.kefudianhua)});
                    }
                    diaPhoneDialog.show();
                    break;
                case R.id.tv_delete:
                    // The first tap builds the confirmation: its "删除" button calls delete(), and
                    // "取消" only dismisses it. Later taps re-show the same dialog.
                    if (alertDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SalerDetailActivity.this);
                        builder.setMessage("确定删除吗！？");
                        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                delete();
                            }
                        }).setPositiveButton("取消", null);
                        alertDialog = builder.show();
                    } else {
                        alertDialog.show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.salerdetail);
        findViewById(R.id.tv_edit).setOnClickListener(onClickListener);
        findViewById(R.id.ll_phone).setOnClickListener(onClickListener);
        findViewById(R.id.tv_delete).setOnClickListener(onClickListener);
    }

    @Override
    protected void initData() {
        // A missing extra yields 0, which is still sent to the server.
        userId=getIntent().getIntExtra("userId",0);
        LoadingProgress.show(SalerDetailActivity.this);
        ApiClient.getSolerDetail(SalerDetailActivity.this, getToken()
                , userId + ""
                , new Network.OnNetNorkResultListener<DisDetailBean>() {
                    @Override
                    public void onNetworkResult(String url, DisDetailBean t, ResponseInfo<String> responseInfo) throws JSONException {
                        // The bean is stored before the views are filled so the edit action can
                        // use it. The address line joins the area name and shop address with no
                        // separator.
                        disDetailBean = t;
                        LoadingProgress.cancel();
                        ((TextView) findViewById(R.id.tv_name)).setText(disDetailBean.getData().getUserName());
                        ((TextView) findViewById(R.id.tv_phone)).setText(disDetailBean.getData().getUserPhone());
                        ((TextView) findViewById(R.id.tv_level)).setText("销售专员");
                        ((TextView) findViewById(R.id.tv_shopname)).setText(disDetailBean.getData().getShopName());
                        ((TextView) findViewById(R.id.tv_address)).setText(disDetailBean.getData().getAreaName() + disDetailBean.getData().getShopAddress());

                        ImageLoaderUtil.displayImage(disDetailBean.getData().getShopPhoto(), (ImageView) findViewById(R.id.iv_shop_avatar));
                        ((TextView) findViewById(R.id.tv_status)).setText(disDetailBean.getData().getUserStatus() == 1 ? "已认证" : "待审核");
                        ((TextView) findViewById(R.id.tv_status)).setTextColor(disDetailBean.getData().getUserStatus() == 1 ? getResources().getColor(R.color.text_black1) : getResources().getColor(R.color.red_theme));

                        // Status 1 shows the verified label in the black text colour and hides the
                        // phone row; any other status shows the pending label in the red theme
                        // colour.
                        if(disDetailBean.getData().getUserStatus()==1){
                            findViewById(R.id.ll_phone).setVisibility(View.GONE);
                        }
                    }

                    // Any failure of the detail request closes the screen after the base handling
                    // runs, since there is nothing to show.
                    @Override
                    public void onException(Context context, Exception e) {
                        super.onException(context, e);
                        finish();
                    }
                });
    }

    /**
     * The server message is shown whether or not the delete worked. Only status 1 sets RESULT_OK
     * and finishes, so the opener can refresh its list.
     */
    private void delete(){
        LoadingProgress.show(SalerDetailActivity.this);
        ApiClient.deleteDistributUser(SalerDetailActivity.this, getToken()
                , userId + ""
                , new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String url, Bean t, ResponseInfo<String> responseInfo) throws JSONException {
                        LoadingProgress.cancel();
                        MyToast.show(SalerDetailActivity.this,t.getMsg());
                        if(t.getStatus()==1){
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                });
    }

    /**
     * Only request code 666 is handled. On OK the details are reloaded and RESULT_OK is set, so
     * the change still reaches the caller if the user then leaves with Back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 666:
                if (resultCode == RESULT_OK) {
                    initData();
                    setResult(RESULT_OK);
                }
                break;
        }
    }

    /**
     * Cancels any dialog that was created so it does not outlive the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != diaPhoneDialog) {
            diaPhoneDialog.cancel();
        }
        if (null != alertDialog) {
            alertDialog.cancel();
        }
    }
}
