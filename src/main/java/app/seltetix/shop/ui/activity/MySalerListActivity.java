/*
 * Shows a paged, searchable list of the user's sales members, fetched with the stored token, and
 * lets the user call, edit or open each member's own list. Every reload path sets page to 1 and
 * calls initData: pull to refresh, inline search, the search screen, and a successful add or edit.
 * Reaching the end of the list raises page through onLoadMore. initData tags each request with its
 * page and generation, so the callback can drop stale replies, replace the list for page 1 and
 * append for later pages. The list field is shared with the adapter, so each change to it is
 * followed by a notify call.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class MySalerListActivity extends BaseActivity {

    private PMSwipeRefreshLayout pmsl;
    private RecyclerView rv;
    private DiaPhoneDialog diaPhoneDialog;
    /**
     * Backing data for the adapter, which is given this same instance; it is only changed in place
     * by clear and add, never reassigned.
     */
    private List<DistributionListBean.Data> list = new ArrayList<>();
    private Button btn_add;
    private EditText et_search;
    private Button btn_search;
    private LinearLayout ll_search;
    private RecyclerViewAdapter recyclerViewAdapter;

    /**
     * Request codes checked in onActivityResult; a RESULT_OK for add or edit reloads from page 1,
     * and for search it also takes a new name filter.
     */
    public static final int MDL_ADD = 555;
    public static final int MDL_EDIT = 666;
    public static final int MDL_SEARCH = 777;
    /**
     * One-based page number sent with the next request; every reload path resets it to 1, and only
     * onLoadMore raises it.
     */
    private int page = 1;
    /**
     * Counts the page-1 requests sent; a response is applied only if no newer page-1 request was
     * sent after it.
     */
    private int listGeneration = 0;
    /**
     * Name filter sent with each request; it is set from the search box or the search screen, and
     * pull to refresh resets it to empty.
     */
    private String userName = "";
    private LinearLayout ll_null;
    private FontIconView fiv_serch;

    @Override
    protected void initView() {
        setContentView(R.layout.mysalelist);
        ll_null = findViewById(R.id.ll_null);
        ll_null.setVisibility(View.GONE);
        fiv_serch = findViewById(R.id.fiv_serch);
        // A tap opens the separate search screen, whose result comes back under MDL_SEARCH; a long
        // press instead toggles the inline search bar.
        fiv_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSearchDis(MySalerListActivity.this);
            }
        });
        fiv_serch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // ll_search is assigned further down in initView, but this only runs on a later
                // long press, after it has been set.
                ll_search.setVisibility(ll_search.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return true;
            }
        });
        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showAddSaler(MySalerListActivity.this);
            }
        });
        rv = findViewById(R.id.rv);
        // A grid with one column and vertical orientation lays the items out as a plain vertical
        // list.
        rv.setLayoutManager(new GridLayoutManager(MySalerListActivity.this, 1, LinearLayoutManager.VERTICAL, false));
        recyclerViewAdapter = initRecyclerViewAdapter();
        rv.setAdapter(recyclerViewAdapter);
        pmsl = findViewById(R.id.pmrl);
        pmsl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh drops the filter and hides the search bar, so the reloaded list is
                // unfiltered; clearing and notifying first empties the screen while the request
                // runs.
                userName = "";
                et_search.setText("");
                page = 1;
                recyclerViewAdapter.setLoadMoreAble(true);
                list.clear();
                rv.getAdapter().notifyDataSetChanged();
                ll_search.setVisibility(View.GONE);
                initData();
            }
        });
        ll_search = findViewById(R.id.ll_search);
        et_search = findViewById(R.id.et_search);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button and the keyboard search action share this reset: take the
                // typed text as the filter, return to page 1 and re-enable load-more before
                // fetching.
                userName = et_search.getText().toString();
                page = 1;
                recyclerViewAdapter.setLoadMoreAble(true);
                list.clear();
                rv.getAdapter().notifyDataSetChanged();
                initData();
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
                    initData();
                }
                return false;
            }
        });
    }

    private RecyclerViewAdapter initRecyclerViewAdapter() {
        RecyclerViewAdapter<MyViewHolder, DistributionListBean.Data> adapter = new RecyclerViewAdapter<MyViewHolder, DistributionListBean.Data>(MySalerListActivity.this, rv, list, true, R.layout.item_mysaler) {
            @Override
            protected MyViewHolder getViewHolder(View view) {
                return new MyViewHolder(view);
            }

            @Override
            protected void onBindView(MyViewHolder holder, int position, DistributionListBean.Data data) {
                holder.dot.setVisibility(list.get(position).getUserStatus() == 0 ? View.VISIBLE : View.GONE);
                holder.tv_name.setText(list.get(position).getUserName());
                // Keeps the first ten characters of createTime, so the value must be at least that
                // long or substring throws.
                String time = list.get(position).getCreateTime().substring(0, 10);
                holder.tv_time.setText(time);
                holder.tv_phone.setText(list.get(position).getUserPhone());
                holder.tv_level.setText(list.get(position).getVipName());

                holder.rl_see.setOnClickListener(view -> {
                    //进下级列表
                    UIHelper.showSubSalerList(MySalerListActivity.this, list.get(position).getUserId() + "", list.get(position).getUserName());
                });
                holder.rl_edit.setOnClickListener(view -> {
                    //编辑
                    UIHelper.showSalerDetail(MySalerListActivity.this, list.get(position).getUserId());
                });
                holder.tv_phone.setOnClickListener(view -> {
                    if (TextUtils.isEmpty(list.get(position).getUserPhone())) {
                        return;
                    }
                    // The dialog is built on the first tap and then reused; changeList puts the
                    // tapped member's number in before each show.
                    if (diaPhoneDialog == null) {
                        diaPhoneDialog = new DiaPhoneDialog(MySalerListActivity.this, new String[]{""});
                    }
                    diaPhoneDialog.changeList(new String[]{list.get(position).getUserPhone()});
                    diaPhoneDialog.show();
                });
            }

            @Override
            protected void onItemClick(MyViewHolder holder, int position, DistributionListBean.Data data) {
            }

            @Override
            protected void onItemLongClick(MyViewHolder holder, int position, DistributionListBean.Data data) {
            }

            @Override
            protected void onLoadMore() {
                // The next page uses the same filter, and its reply is appended rather than
                // replacing the list.
                page++;
                initData();
            }
        };
        return adapter;
    }

    @Override
    protected void initData() {
        UIHelper.hideKeyboard(MySalerListActivity.this);
        // Only page-1 requests raise the generation, so a reload invalidates every reply still
        // pending, load-more ones included. If a page 2 is in flight as generation 3 and a refresh
        // sends page 1 as generation 4, the page 2 reply sees 3 not equal to 4 and is dropped.
        if (page == 1) listGeneration++;
        final int requestGeneration = listGeneration;
        // requestPage is captured because page can change before the reply arrives, for example
        // through another onLoadMore.
        final int requestPage = page;
        ApiClient.getMySalerList(MySalerListActivity.this, MyShare.get(MySalerListActivity.this).getString("token"), page + "", userName, new Network.OnNetNorkResultListener<DistributionListBean>() {

            @Override
            public void onNetworkResult(String code, DistributionListBean dl, ResponseInfo<String> info) throws JSONException {
                if (requestGeneration != listGeneration) {
                    return;
                }
                // Page-1 replies replace the list here, because add, edit and search-screen
                // reloads do not clear it before sending the request.
                if (requestPage == 1) {
                    list.clear();
                }
                // A null or empty page turns load-more off; every reload from page 1 turns it back
                // on.
                int start = list.size();
                if (dl.getData() == null) {
                    recyclerViewAdapter.setLoadMoreAble(false);
                } else if (dl.getData().size() == 0) {
                    recyclerViewAdapter.setLoadMoreAble(false);
                } else {
                    for (DistributionListBean.Data d : dl.getData()) {
                        list.add(d);
                    }
                }
                // The empty view shows whenever the list ends up with no items, including after a
                // page-1 reply with no data.
                ll_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                if (requestPage == 1) {
                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    ((SimpleItemAnimator) (rv.getItemAnimator())).setSupportsChangeAnimations(false);
                    // Appends are reported as a range, with change animations turned off first.
                    // With 20 items and a page of 10, start is 20, items 20 to 29 are inserted,
                    // and position 30, just past the last item, is refreshed.
                    recyclerViewAdapter.notifyItemRangeInserted(start, list.size() - start);
                    recyclerViewAdapter.notifyItemChanged(list.size());
                }
                // loadCommit runs and the refresh spinner stops for every reply that passes the
                // generation check, whether or not it had data.
                recyclerViewAdapter.loadCommit();
                pmsl.setRefreshing(false);
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Add and edit reloads leave the old rows on screen until the page-1 reply clears and
            // replaces them; the name filter stays as it was.
            case MDL_ADD:
                if (resultCode == RESULT_OK) {
                    page = 1;
                    recyclerViewAdapter.setLoadMoreAble(true);
                    initData();
                }
                break;
            case MDL_EDIT:
                if (resultCode == RESULT_OK) {
                    page = 1;
                    recyclerViewAdapter.setLoadMoreAble(true);
                    initData();
                }
                break;
            case MDL_SEARCH:
                if (resultCode == RESULT_OK) {
                    // The name from the search screen becomes the filter; this case then falls
                    // into default, which only breaks.
                    userName = data.getStringExtra("userName");
                    page = 1;
                    recyclerViewAdapter.setLoadMoreAble(true);
                    initData();
                }
            default:
                break;
        }
    }

    /**
     * Holds the row views of item_mysaler, looked up once when each row view is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_phone;
        TextView tv_level;
        TextView tv_time;
        RelativeLayout rl_see;
        RelativeLayout rl_edit;
        View dot;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.dot);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_level = itemView.findViewById(R.id.tv_level);
            rl_see = itemView.findViewById(R.id.rl_see);
            rl_edit = itemView.findViewById(R.id.rl_edit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // diaPhoneDialog exists only if a phone number was tapped, so it is cancelled only in that
        // case.
        if (diaPhoneDialog != null) {
            diaPhoneDialog.cancel();
        }
    }
}
