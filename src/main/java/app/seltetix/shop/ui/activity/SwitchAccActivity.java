/*
 * Lets the user switch between accounts saved in the local database, add one, or remove one.
 * onResume reloads the whole account list from the DAO and refreshes the adapter, so an account
 * added through the add button's login screen shows up on return. Tapping a row stores that
 * account's token in MyShare and checks it with the server. If the check passes, the push id is
 * registered and the activity returns to main; otherwise a dialog offers to delete the account or
 * log in again. Swiping a row leads to delete, which removes the database row and then the list
 * entry.
 */
package app.seltetix.shop.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.AccBean;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;
import app.seltetix.shop.view.SlideCutListView;

import cn.jpush.android.helper.JCoreHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SwitchAccActivity extends BaseActivity {

    private SlideCutListView listView;
    /**
     * Replaced rather than mutated on each onResume; the adapter reads this field on every call,
     * so it sees the new list.
     */
    private List<AccBean> accBeanList = new ArrayList<>();
    private FontIconView fic_add;

    @Override
    protected void initView() {
        setContentView(R.layout.switchacc);


        fic_add = (FontIconView) findViewById(R.id.fic_add);
        fic_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showLogin(SwitchAccActivity.this);
            }
        });


        listView = (SlideCutListView) findViewById(R.id.listView);

        // The click and swipe handlers index accBeanList by position directly rather than through
        // getItem.
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return accBeanList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {


                // A fresh row is inflated on every call; convertView is not reused.
                View vv = View.inflate(SwitchAccActivity.this, R.layout.acc_item, null);
                TextView tvName = (TextView) vv.findViewById(R.id.tv_name);
                TextView fivTick = (TextView) vv.findViewById(R.id.fiv_tick);
                tvName.setText(accBeanList.get(position).getUserName() + "(" + accBeanList.get(position).getVipname() + ")");

                // Tick marks the account whose token is currently active
                if (accBeanList.get(position).getToken().equals(MyShare.get(SwitchAccActivity.this).getString("token"))) {
                    fivTick.setVisibility(View.VISIBLE);
                } else {
                    fivTick.setVisibility(View.GONE);
                }


                return vv;
            }
        };

        listView.setAdapter(baseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                // The token is written before the check, so it stays stored whatever status comes
                // back.
                MyShare.get(SwitchAccActivity.this).putString("token", accBeanList.get(position).getToken());

                ApiClient.checklogin(SwitchAccActivity.this, accBeanList.get(position).getToken(), new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> info) throws JSONException {


                        // Any status other than 1 is treated as an expired login and shows the
                        // delete or re-login dialog.
                        if (bean.getStatus() == 1) {


                            // The push registration id is sent with getToken(), and then
                            // backToMain is called with Main.Mine.
                            ApiClient.saveJPushId(SwitchAccActivity.this, getToken(), JCoreHelper.getRegistrationID(SwitchAccActivity.this));
                            backToMain(Main.Mine);
                        } else {


                            AlertDialog.Builder builder = new AlertDialog.Builder(SwitchAccActivity.this);
                            builder.setMessage("账号\n\"" + accBeanList.get(position).getUserName() + "(" + accBeanList.get(position).getVipname() + ")\"\n登录已过期");
                            builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Uses the position captured at tap time, so it relies on the
                                    // list not changing while the dialog is open.
                                    delete(position);
                                }
                            });

                            builder.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UIHelper.showLogin(SwitchAccActivity.this);
                                }
                            });


                            // Button colors are set after show() because getButton returns the
                            // buttons only once the dialog is shown.
                            AlertDialog dd = builder.show();

                            dd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.red));
                            dd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.text_black2));
                        }


                    }
                });
            }
        });
        listView.setRemoveListener(new SlideCutListView.RemoveListener() {
            @Override
            public void removeItem(SlideCutListView.RemoveDirection direction, final int position) {

                Log.d("oms", "removeItem: " + MyShare.get(SwitchAccActivity.this).getBoolean("isShowAccDeleteWarnning"));

                // When isShowAccDeleteWarnning is stored as true, the confirmation is skipped and
                // the account is deleted at once; the neutral button below stores that true.
                if (MyShare.get(SwitchAccActivity.this).getBoolean("isShowAccDeleteWarnning")) {
                    delete(position);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SwitchAccActivity.this);
                    builder.setMessage("删除保存在本地的账号\n\"" + accBeanList.get(position).getUserName() + "(" + accBeanList.get(position).getVipname() + ")\"");
                    builder.setNeutralButton("删除并不再提示", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyShare.get(SwitchAccActivity.this).putBoolean("isShowAccDeleteWarnning", true);
                            delete(position);
                        }
                    });

                    // Cancel only closes the dialog; nothing is deleted.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            delete(position);

                        }
                    });


                    AlertDialog dd = builder.show();
                    dd.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.red));
                    dd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_black2));
                    dd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.red));
                }


            }
        });
    }

    /**
     * Deletes the row matching the account's userId from ACC_BEAN first and then drops the list
     * entry. If execSQL throws, the catch skips the removal, so the list keeps the entry.
     */
    private void delete(int position) {
        try {
            ((TXDCApplication) getApplication()).getSession().getDatabase().execSQL("DELETE FROM ACC_BEAN WHERE USER_ID = ? ", new Object[]{accBeanList.get(position).getUserId()});
            accBeanList.remove(position);
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so accounts added elsewhere appear; the notify must follow so
        // the adapter counts the new list.
        accBeanList = ((TXDCApplication) getApplication()).getSession().getAccBeanDao().queryBuilder().list();
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }
}
