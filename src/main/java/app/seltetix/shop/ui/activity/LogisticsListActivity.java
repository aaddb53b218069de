/*
 * Lists the user's logistics entries. When started in select mode, it returns the tapped entry as
 * JSON with result 200. The list reloads in onResume, so changes made in LogisticsAddActivity
 * appear on return. Select mode appends a synthetic entry with id 0 that leaves the carrier to the
 * seller; the adapter draws it with a separate layout and no edit button. currentAddressId from
 * the intent decides which row shows the tick.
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
import app.seltetix.shop.adapter.QuickAdapter;
import app.seltetix.shop.bean.LogisticsBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.view.FontIconView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class LogisticsListActivity extends BaseActivity {
    private boolean isSelect;
    private int currentAddressId;
    private ListView lv_address;
    /**
     * Replaced on each load rather than mutated; the adapter reads this field on every call, so it
     * always sees the latest list.
     */
    private List<LogisticsBean.Data.List> addressLists = new ArrayList<>();
    private QuickAdapter<LogisticsBean> addressListQuickAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_logistics_list);
        findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogisticsListActivity.this, LogisticsAddActivity.class));
            }
        });
        lv_address = findViewById(R.id.lv_address);
        // A plain BaseAdapter over addressLists; getView ignores convertView and inflates each row
        // anew.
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
                // Id 0 marks the synthetic seller-chooses entry, which gets its own layout with
                // nothing bound.
                if (addressLists.get(position).getId()==0){
                    return View.inflate(LogisticsListActivity.this, R.layout.item_logistics_shop, null);
                }else {
                    View inflate = View.inflate(LogisticsListActivity.this, R.layout.item_address_list, null);
                    ImageView imageView = inflate.findViewById(R.id.iv_tick);
                    TextView tv_name = inflate.findViewById(R.id.tv_name);
                    TextView tv_phone = inflate.findViewById(R.id.tv_phone);
                    TextView tv_address = inflate.findViewById(R.id.tv_address);
                    FontIconView fiv_edit = inflate.findViewById(R.id.fiv_edit);
                    // The tick shows on the row whose id equals currentAddressId. With the default
                    // 0, no real row matches, because rows with id 0 take the other branch.
                    imageView.setVisibility((addressLists.get(position).getId()== currentAddressId)?View.VISIBLE: View.GONE);
                    tv_name.setText(addressLists.get(position).getName());
                    tv_phone.setText(addressLists.get(position).getTel());
                    tv_address.setText(addressLists.get(position).getAddress());
                    fiv_edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LogisticsListActivity.this, LogisticsAddActivity.class);
                            // Passing the id puts LogisticsAddActivity in edit mode with these
                            // values prefilled.
                            intent.putExtra(Constance.id, addressLists.get(position).getId());
                            intent.putExtra(Constance.name, addressLists.get(position).getName());
                            intent.putExtra(Constance.tel, addressLists.get(position).getTel());
                            intent.putExtra(Constance.address, addressLists.get(position).getAddress());
                            startActivity(intent);
                        }
                    });
                    return inflate;
                }
            }
        });
    }

    @Override
    protected void initData() {
        if (getIntent()!=null){
            // Without these extras there is no current entry and the screen is in browse mode,
            // where rows cannot be picked.
            currentAddressId = getIntent().getIntExtra(Constance.addressId, 0);
            isSelect = getIntent().getBooleanExtra(Constance.selectAddress, false);
        }
        if (isSelect){
            lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // The tapped entry, including the synthetic one, is serialized with Gson under
                    // the selectAddress key.
                    intent.putExtra(Constance.selectAddress, new Gson().toJson(addressLists.get(position), LogisticsBean.Data.List.class));
                    setResult(200, intent);
                    finish();
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getLogisticsList();
    }

    private void getLogisticsList() {
        ApiClient.getLogisticsList(this, getToken(), new Network.OnNetNorkResultListener<LogisticsBean>() {
            @Override
            public void onNetworkResult(String result, LogisticsBean bean, ResponseInfo<String> listResponseInfo) throws JSONException {
                // The server list is used as returned. In select mode the synthetic entry is
                // appended after it and rebuilt on every load, since the whole list is replaced
                // each time.
                addressLists = bean.getData().getList();
                if (isSelect){
                    // 额外的一项：由卖家选择物流
                    LogisticsBean.Data.List list = new LogisticsBean.Data.List();
                    list.setId(0);
                    list.setAddress("由卖家选择配送物流");
                    addressLists.add(list);
                }
                ((BaseAdapter)lv_address.getAdapter()).notifyDataSetChanged();
            }
        });
    }

}
