/*
 * Lists the customers under one saler, paging them from the server into a single-column
 * RecyclerView with pull-to-refresh, load-more and search by user name. initView wires the views
 * and builds the adapter over the shared list, and initData reads the saler from the Intent and
 * sends the first request. Each trigger sets page and userName and then calls getData. The
 * triggers are refresh, the search button, the keyboard search key, a search result and load-more.
 * getData's callback merges the reply into list and notifies the adapter. The callbacks read page,
 * userName and listGeneration, so these fields must be set before getData is called.
 */
package app.seltetix.shop.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.dialog.DiaPhoneDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.DistributionListBean;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;
import app.seltetix.shop.view.PMSwipeRefreshLayout;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SubSalerListActivity extends BaseActivity {


    private RecyclerView rv;
    private PMSwipeRefreshLayout pmsl;
    /**
     * Backing list passed to the adapter by reference; getData's callback appends to it or clears
     * it, and each change is followed by an adapter notify.
     */
    private List<DistributionListBean.Data> list = new ArrayList<>();
    /**
     * 1-based page number sent to the server; a value of 1 starts a new listing and bumps
     * listGeneration in getData.
     */
    private int page = 1;
    /**
     * Counts the page-1 requests sent; a response is applied only if no newer page-1 request was
     * sent after it.
     */
    private int listGeneration = 0;
    private LinearLayout ll_null;
    private LinearLayout ll_search;
    private EditText et_search;
    private Button btn_search;
    private FontIconView fiv_serch;
    private TextView tv_title;
    /**
     * Name filter sent with every request; a refresh resets it to the empty string.
     */
    private String userName = "";
    /**
     * Saler id read from the launching Intent and sent with each request.
     */
    private String salerUserId = "";


    public static final int MDL_ADD = 555;
    public static final int MDL_EDIT = 666;
    /**
     * onActivityResult reacts only to MDL_SEARCH combined with RESULT_OK.
     */
    public static final int MDL_SEARCH = 777;


    @Override
    protected void initView() {
        setContentView(R.layout.subsalelist);


        tv_title = (TextView) findViewById(R.id.tv_title);


        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        ll_null.setVisibility(View.GONE);


        fiv_serch = (FontIconView) findViewById(R.id.fiv_serch);
        fiv_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSearchDis(SubSalerListActivity.this);
            }
        });
        // Long press toggles the inline search bar
        fiv_serch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ll_search.setVisibility(ll_search.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return true;
            }
        });


        rv = (RecyclerView) findViewById(R.id.rv);
        // A GridLayoutManager with span count 1 lays the rows out as a plain vertical list.
        rv.setLayoutManager(new GridLayoutManager(SubSalerListActivity.this, 1, GridLayoutManager.VERTICAL, false));


        // The adapter is built after rv is found because rv is passed to its constructor.
        recyclerViewAdapter = initRecyclerViewAdapter();
        rv.setAdapter(recyclerViewAdapter);


        pmsl = (PMSwipeRefreshLayout) findViewById(R.id.pmrl);
        pmsl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh drops any filter and empties the list at once, so old rows are not shown
                // while page 1 loads; load-more is re-enabled before the request.
                userName = "";
                et_search.setText("");

                page = 1;
                list.clear();
                rv.getAdapter().notifyDataSetChanged();
                ll_search.setVisibility(View.GONE);
                recyclerViewAdapter.setLoadMoreAble(true);
                getData();
            }
        });


        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_search = (Button) findViewById(R.id.btn_search);

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button and the keyboard search key do the same reset: new filter,
                // page 1, cleared list, load-more back on.
                userName = et_search.getText().toString();
                page = 1;
                recyclerViewAdapter.setLoadMoreAble(true);
                list.clear();
                rv.getAdapter().notifyDataSetChanged();
                getData();
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    userName = et_search.getText().toString();
                    page = 1;
                    recyclerViewAdapter.setLoadMoreAble(true);
                    list.clear();
                    rv.getAdapter().notifyDataSetChanged();
                    getData();
                }

                // Returning false leaves the event unconsumed, so the default editor-action
                // handling still runs.
                return false;

            }
        });


    }

    private RecyclerViewAdapter initRecyclerViewAdapter() {


        return new RecyclerViewAdapter<MyViewHolder, DistributionListBean.Data>(SubSalerListActivity.this, rv, list, true, R.layout.item_subsaler) {


            @Override
            protected MyViewHolder getViewHolder(View view) {
                return new MyViewHolder(view);
            }

            @Override
            protected void onBindView(MyViewHolder holder, final int position, DistributionListBean.Data bean) {
                // The dot shows only on rows whose userStatus is 0.
                holder.dot.setVisibility((list.get(position).getUserStatus()  == 0) ? View.VISIBLE : View.GONE);
                holder.tv_name.setText(list.get(position).getUserName());
                // Shows the first ten characters of createTime, so the value must have at least
                // ten.
                holder.tv_time.setText(list.get(position).getCreateTime().substring(0, 10));
                holder.tv_level.setText(list.get(position).getVipName());
                holder.tv_phone.setText(list.get(position).getUserPhone());
                holder.tv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows without a phone number ignore the tap.
                        if (TextUtils.isEmpty(list.get(position).getUserPhone()))
                            return;

                        // One dialog is created lazily and reused for every row; changeList swaps
                        // in the tapped number before each show.
                        if (diaPhoneDialog == null) {
                            diaPhoneDialog = new DiaPhoneDialog(SubSalerListActivity.this, new String[]{""});
                        }
                        diaPhoneDialog.changeList(new String[]{list.get(position).getUserPhone()});
                        diaPhoneDialog.show();
                    }
                });


            }


            @Override
            protected void onItemClick(MyViewHolder holder, int position, DistributionListBean.Data bean) {


            }

            @Override
            protected void onItemLongClick(MyViewHolder holder, int position, DistributionListBean.Data bean) {

            }

            @Override
            protected void onLoadMore() {

                // page advances before the request is sent; if that page comes back empty,
                // getData's callback switches load-more off.
                page = page + 1;
                getData();

            }
        };

    }


    @Override
    protected void initData() {
        salerUserId = getIntent().getStringExtra("salerUserId");
        // The title wraps the salerUserName extra in quotes, and salerUserId from the same Intent
        // filters every later request.
        tv_title.setText("“" + getIntent().getStringExtra("salerUserName") + "”的客户");
        getData();

    }


    private void getData() {
        UIHelper.hideKeyboard(this);
        // Each request captures a generation and a page: page 1 bumps listGeneration, while later
        // pages reuse the current value. Example: search A sends page 1 as generation 3, then
        // search B sends page 1 as generation 4; A's reply sees 3 != 4 and is dropped, as is any
        // load-more reply still pending from A.
        if (page == 1) listGeneration++;
        final int requestGeneration = listGeneration;
        // requestPage is captured because page may change before the response arrives.
        final int requestPage = page;
        ApiClient.getSubSalerList(this, MyShare.get(SubSalerListActivity.this).getString("token"), salerUserId, page + "", userName, new Network.OnNetNorkResultListener<DistributionListBean>() {
            @Override
            public void onNetworkResult(String tag, DistributionListBean bean, ResponseInfo<String> info) throws JSONException {
                if (requestGeneration != listGeneration) {
                    return;
                }

                // A page-1 reply replaces the list; this also covers onActivityResult, which does
                // not clear the list itself.
                if (requestPage == 1) {
                    list.clear();
                }
                // start marks where the new rows begin, for the range insert below.
                int start = list.size();

                // A null or empty page turns off load-more. It is turned back on when a refresh
                // or a new search starts.
                if (bean.getData() == null) {

                    recyclerViewAdapter.setLoadMoreAble(false);

                } else if (bean.getData().size() == 0) {
                    recyclerViewAdapter.setLoadMoreAble(false);
                } else {


                    for (DistributionListBean.Data td : bean.getData()) {

                        list.add(td);
                    }
                }

                // The empty-state view shows only when no rows remain after the merge.
                ll_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);

                if (requestPage == 1) {
                    // Page 1 may have replaced every row, so the whole data set is notified.
                    recyclerViewAdapter.notifyDataSetChanged();

                } else {
                    ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    // Change animations are off so the rebound footer does not flash. The appended
                    // rows are reported as inserted.
                    recyclerViewAdapter.notifyItemRangeInserted(start, list.size() - start);
                    // Position list.size() is one past the last data row.
                    recyclerViewAdapter.notifyItemChanged(list.size());
                }

                recyclerViewAdapter.loadCommit();

                // Stops the pull-to-refresh spinner after every reply, including replies to
                // requests that did not start it.
                pmsl.setRefreshing(false);

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MDL_SEARCH && resultCode == Activity.RESULT_OK) {
            // The returned userName becomes the filter; the list is cleared in getData's callback
            // because this request is page 1.
            userName = data.getStringExtra("userName");
            page = 1;
            recyclerViewAdapter.setLoadMoreAble(true);
            getData();
        }
    }


    /**
     * Holds the row views, looked up once for each inflated item_subsaler layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_phone;
        TextView tv_time;
        TextView tv_level;

        View dot;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.dot);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            tv_level = (TextView) itemView.findViewById(R.id.tv_level);


        }
    }

    /**
     * Created in initView; getData's callback drives its load-more flag and its notifies.
     */
    private RecyclerViewAdapter recyclerViewAdapter;


    private DiaPhoneDialog diaPhoneDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The lazily created phone dialog is cancelled so it is not left open after the activity
        // is destroyed.
        if (diaPhoneDialog != null) {
            diaPhoneDialog.cancel();
        }


    }
}
