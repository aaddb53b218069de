/*
 * Shows the signed-in user's saved addresses in a list and, when opened for selection, hands the
 * tapped one back to the caller. initView builds the layout and an adapter that reads the
 * addressLists field on every call. initData reads the current address id and the selection flag
 * from the launching intent. onResume fetches the list from the server each time the screen comes
 * back to the front. Because the adapter always looks the field up, replacing the list and calling
 * notifyDataSetChanged is enough to redraw the rows.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.AddressBean;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AddressListActivity extends BaseActivity {

    private ListView lv_address;
    /**
     * Backing rows for the adapter. The network callback may swap in the response's own list
     * object, so read it through the field rather than keeping a reference to it.
     */
    private List<AddressBean.AddressList> addressLists = new ArrayList<>();
    /**
     * Address id whose row gets the tick mark; 0 when the intent carries no addressId extra.
     */
    private int currentAddressId;
    /**
     * Set only from the selectAddress intent extra; when true, tapping a row ends the activity
     * with that address as its result.
     */
    private boolean isSelect;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_address_list);
        findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showAddAdress(AddressListActivity.this);
            }
        });

        lv_address = findViewById(R.id.lv_address);
        lv_address.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return addressLists.size();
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
                // A fresh row is inflated on every call and convertView is ignored, so the
                // visibility changes below never carry over from one position to another.
                View view = View.inflate(AddressListActivity.this, R.layout.item_address_list, null);
                ImageView iv_tick = view.findViewById(R.id.iv_tick);
                TextView tv_name = view.findViewById(R.id.tv_name);
                TextView tv_phone = view.findViewById(R.id.tv_phone);
                TextView tv_default = view.findViewById(R.id.tv_default);
                TextView tv_xiaji = view.findViewById(R.id.tv_xiaji);
                TextView tv_address = view.findViewById(R.id.tv_address);
                FontIconView fiv_edit = view.findViewById(R.id.fiv_edit);
                // Every row is compared against currentAddressId, so several rows could be ticked
                // if their ids matched; with the default of 0, only a row with id 0 would be
                // ticked.
                iv_tick.setVisibility(addressLists.get(position).getAddressId() == currentAddressId ? View.VISIBLE : View.GONE);
                tv_default.setVisibility(addressLists.get(position).getIsDefault() == 1 ? View.VISIBLE : View.GONE);
                tv_name.setText(addressLists.get(position).getUserName());
                tv_phone.setText(addressLists.get(position).getUserPhone());
                tv_address.setText(addressLists.get(position).getAreaName() + " " + addressLists.get(position).getUserAddress());
                // A row whose user id differs from the logged-in user's hides the default badge
                // and the edit icon and shows tv_xiaji instead, overriding the badge choice made
                // above.
                if(TXDCApplication.userInfo.getUserId() != addressLists.get(position).getUserId()){
                    tv_default.setVisibility(View.GONE);
                    tv_xiaji.setVisibility(View.VISIBLE);
                    fiv_edit.setVisibility(View.GONE);
                }
                fiv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIHelper.showEditAdress(AddressListActivity.this,addressLists.get(position).getAddressId());
                    }
                });
                return view;
            }
        });
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            // Missing extras fall back to 0 and false, so by default no row is ticked and row taps
            // do nothing.
            currentAddressId = getIntent().getIntExtra(Constance.addressId, 0);
            isSelect = getIntent().getBooleanExtra(Constance.selectAddress, false);
        }

        // This relies on lv_address already being set by initView, since the listener is attached
        // to it here.
        if (isSelect) {
            lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // The chosen row goes back as a JSON string under the selectAddress key with
                    // result code 200, and the caller must decode it as AddressBean.AddressList.
                    intent.putExtra(Constance.selectAddress, new Gson().toJson(addressLists.get(position), AddressBean.AddressList.class));
                    setResult(200, intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up addresses added or edited on the screens opened from
        // this list.
        getAddressList();
    }

    private void getAddressList() {
        ApiClient.getAddressList(this, getToken(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String msg, Bean bean, ResponseInfo<String> stringResponseInfo) throws JSONException {
                // The raw response text is parsed again into AddressBean, and the bean passed to
                // the callback is not used.
                AddressBean addressBean = new Gson().fromJson(stringResponseInfo.result, AddressBean.class);
                // The old rows are cleared first, so a null or empty response leaves the list
                // empty rather than stale.
                addressLists.clear();
                if (addressBean != null && addressBean.getData() != null && addressBean.getData().getList() != null && addressBean.getData().getList().size() > 0) {
                    addressLists = addressBean.getData().getList();
                }
                ((BaseAdapter) lv_address.getAdapter()).notifyDataSetChanged();
            }

        });
    }
}
