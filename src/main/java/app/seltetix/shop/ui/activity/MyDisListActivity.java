/*
 * Shows a paged list of team members fetched from the server, with an optional user-name filter,
 * pull-to-refresh and load-more. Every reload path (refresh, inline search, the search screen's
 * result, returning from add or edit) sets page to 1 and calls initData. The adapter's onLoadMore
 * raises page and calls initData again. initData stamps each page-1 request with listGeneration,
 * so its callback drops responses from an older generation, replaces the rows for page 1 and
 * appends them otherwise. Tapping a row's edit area opens the member's detail screen, and tapping
 * the phone number opens a dialog showing it.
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
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;
import app.seltetix.shop.view.PMSwipeRefreshLayout;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyDisListActivity extends BaseActivity {
    private Button btn_add;
    private RecyclerView rv;
    /**
     * Backs the adapter, whose callbacks below read rows from this field by position; each change
     * to it here is followed by a notify call on the adapter.
     */
    private List<DistributionListBean.Data> list = new ArrayList<>();
    private PMSwipeRefreshLayout pmsl;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * One-based page number sent with the next request; every reload path resets it to 1 and
     * onLoadMore raises it.
     */
    private int page = 1;
    /**
     * Counts the page-1 requests sent; a response is applied only if no newer page-1 request was
     * sent after it.
     */
    private int listGeneration = 0;
    private Button btn_search;
    private EditText et_search;
    /**
     * Filter sent with every request, where empty means no filter; it is set from the inline
     * search box or the search screen's result and cleared by pull-to-refresh.
     */
    private String userName = "";
    private DiaPhoneDialog diaPhoneDialog;
    private LinearLayout ll_null;
    private LinearLayout ll_search;
    private FontIconView fiv_serch;

    /**
     * Request codes checked in onActivityResult; results with any other code are ignored.
     */
    public static final int MDL_ADD = 555;
    public static final int MDL_EDIT = 666;
    public static final int MDL_SEARCH = 777;

    @Override
    protected void initView() {
        setContentView(R.layout.mydislist);
        ll_null = findViewById(R.id.ll_null);
        ll_null.setVisibility(View.GONE);
        fiv_serch = findViewById(R.id.fiv_serch);
        fiv_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSearchDis(MyDisListActivity.this);
            }
        });
        fiv_serch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press toggles the inline search bar, while a short press opens the
                // separate search screen, whose result comes back as MDL_SEARCH.
                ll_search.setVisibility(ll_search.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return true;
            }
        });
        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showAddDistribution(MyDisListActivity.this);

            }
        });
        rv = findViewById(R.id.rv);
        // A grid with a single span lays the rows out as one vertical column.
        rv.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        recyclerViewAdapter = initRecyclerViewAdapter();
        rv.setAdapter(recyclerViewAdapter);
        pmsl = findViewById(R.id.pmrl);
        pmsl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops the filter, empties the box and the list at once and hides
                // the search bar, then reloads page 1 unfiltered with load-more turned back on.
                userName = "";
                et_search.setText("");
                page = 1;
                list.clear();
                rv.getAdapter().notifyDataSetChanged();
                ll_search.setVisibility(View.GONE);
                recyclerViewAdapter.setLoadMoreAble(true);
                initData();
            }
        });
        ll_search = findViewById(R.id.ll_search);
        et_search = findViewById(R.id.et_search);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the filter from the box and empties the list so old rows don't show during
                // the request, then reloads from page 1.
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
                // The keyboard's search action runs the same reload as the search button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    userName = et_search.getText().toString();
                    page = 1;
                    recyclerViewAdapter.setLoadMoreAble(true);
                    list.clear();
                    rv.getAdapter().notifyDataSetChanged();
                    initData();
                }
                // Returning false leaves the action unconsumed, so the default handling still
                // runs.
                return false;
            }
        });
    }

    private RecyclerViewAdapter initRecyclerViewAdapter() {
        // The adapter gets this.list and the item_mydis layout; the callbacks below also read the
        // activity's list field directly by position.
        return new RecyclerViewAdapter<MyViewHolder, DistributionListBean.Data>(MyDisListActivity.this, rv, this.list, true, R.layout.item_mydis) {

            @Override
            protected MyViewHolder getViewHolder(View itemView) {
                return new MyViewHolder(itemView);
            }

            @Override
            protected void onBindView(MyViewHolder myViewHolder, final int position, DistributionListBean.Data o) {
                // The dot is shown only for members whose userStatus is 0.
                myViewHolder.dot.setVisibility(list.get(position).getUserStatus() == 0 ? View.VISIBLE : View.GONE);
                myViewHolder.tv_name.setText(list.get(position).getUserName());
                // Keeps the first ten characters of createTime, so the value must have at least
                // ten characters or substring throws.
                myViewHolder.tv_time.setText(list.get(position).getCreateTime().substring(0, 10));
                myViewHolder.tv_phone.setText(list.get(position).getUserPhone());
                myViewHolder.tv_level.setText(list.get(position).getVipName());
                myViewHolder.rl_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Members with vip_level 3 can't be opened for editing; a toast is shown
                        // instead of the detail screen.
                        if (list.get(position).getVip_level() == 3) {
                            MyToast.show(MyDisListActivity.this, "没有修改权限");
                            return;
                        }
                        UIHelper.showDisDetail(MyDisListActivity.this, list.get(position).getUserId());
                    }
                });
                myViewHolder.tv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rows without a phone number ignore the tap.
                        if (TextUtils.isEmpty(list.get(position).getUserPhone()))
                            return;
                        // One dialog is created lazily and reused; changeList swaps in this row's
                        // number before each show.
                        if (diaPhoneDialog == null) {
                            diaPhoneDialog = new DiaPhoneDialog(MyDisListActivity.this, new String[]{""});
                        }
                        diaPhoneDialog.changeList(new String[]{list.get(position).getUserPhone()});
                        diaPhoneDialog.show();
                    }
                });
            }

            @Override
            protected void onLoadMore() {
                // Moves to the next page and requests it with the current filter.
                page++;
                initData();
            }

            @Override
            protected void onItemClick(MyViewHolder viewHolder, int position, DistributionListBean.Data o) {
            }

            @Override
            protected void onItemLongClick(MyViewHolder viewHolder, int position, DistributionListBean.Data o) {
            }
        };
    }

    @Override
    protected void initData() {
        UIHelper.hideKeyboard(MyDisListActivity.this);
        // Only page-1 requests start a new generation, so load-more requests share the current
        // one. Example: page 3 of generation 1 is still in flight when a search sends page 1 as
        // generation 2; when the page-3 response arrives, 1 != 2, so it is dropped.
        if (page == 1) listGeneration++;
        final int requestGeneration = listGeneration;
        // The page is captured here because onLoadMore or a reload can change the field before the
        // response arrives.
        final int requestPage = page;
        // The page number is sent as a string, together with the stored token and the current
        // filter.
        ApiClient.getDistributUserList(this, MyShare.get(MyDisListActivity.this).getString("token"), page + "", userName, new Network.OnNetNorkResultListener<DistributionListBean>() {
            @Override
            public void onNetworkResult(String s, DistributionListBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                if (requestGeneration != listGeneration) {
                    return;
                }
                // Reloads from onActivityResult don't clear the list beforehand, so a page-1
                // response replaces the rows that are shown.
                if (requestPage == 1) {
                    list.clear();
                }
                // Index of the first appended row, used for the range insert below.
                int start = list.size();

                // A null or empty page ends paging; each reload of page 1 turns load-more back
                // on.
                if (bean.getData() == null) {
                    recyclerViewAdapter.setLoadMoreAble(false);
                } else if (bean.getData().size() == 0) {
                    recyclerViewAdapter.setLoadMoreAble(false);
                } else {
                    for (DistributionListBean.Data data : bean.getData()) {
                        list.add(data);
                    }
                }
                // The empty view shows when no rows remain after this response, for example when a
                // filter matches nothing.
                ll_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                // A first page redraws everything; later pages report only the appended rows.
                if (requestPage == 1) {
                    recyclerViewAdapter.notifyDataSetChanged();
                } else {
                    ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    // Reports the appended rows as inserted and rebinds the footer.
                    recyclerViewAdapter.notifyItemRangeInserted(start, list.size() - start);
                    recyclerViewAdapter.notifyItemChanged(list.size());
                }
                // Called after every applied response, before the refresh spinner is stopped.
                recyclerViewAdapter.loadCommit();
                pmsl.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case acts only on RESULT_OK. ADD and EDIT reload page 1 with the current filter,
        // while SEARCH first replaces the filter with the returned userName extra.
        switch (requestCode) {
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
                    userName = data.getStringExtra("userName");
                    page = 1;
                    recyclerViewAdapter.setLoadMoreAble(true);
                    initData();
                }
                break;
        }
    }

    /**
     * Holds the child views of one item_mydis row, looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        View dot;
        TextView tv_name;
        TextView tv_time;
        TextView tv_phone;
        TextView tv_level;
        RelativeLayout rl_edit;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.dot);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_level = itemView.findViewById(R.id.tv_level);
            rl_edit = itemView.findViewById(R.id.rl_edit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The phone dialog exists only after a phone tap, so it is cancelled only if it was
        // created.
        if (diaPhoneDialog != null)
            diaPhoneDialog.cancel();
    }
}
