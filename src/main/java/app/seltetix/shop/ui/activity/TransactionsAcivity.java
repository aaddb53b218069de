/*
 * Shows the user's transactions as a paged list, grouped under month headers, with a drop-down
 * filter. initData fetches the current page for the chosen filter code. setdata appends the rows
 * to list_data and inserts a month label whenever the month changes. The inline adapter then draws
 * labels, rows and one trailing footer. Reaching the bottom calls loadMore, which bumps page and
 * fetches again, and an empty page marks the list complete. Picking a filter clears everything and
 * restarts from page 1, with page, loading and is_all as the shared state that keeps these paths
 * in step.
 */
package app.seltetix.shop.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.TransactionsBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.view.FontIconView;
import app.seltetix.shop.view.MyRadioGroup;

import com.lidroid.xutils.http.ResponseInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 描述：我的交易明细
 */
public class TransactionsAcivity extends BaseActivity {

    /**
     * Filter code sent with every request; "0" matches tab0 and stays until the popup picks
     * another tab.
     */
    private String screen = "0";
    private RecyclerView rv;
    private LinearLayout ll_null;
    private PopupWindow select_PopupWindow;
    /**
     * Mixed list: String entries are month labels and TransactionsBean.Data.Data2 entries are
     * rows, in display order. The adapter tells them apart by type.
     */
    private List<Object> list_data = new ArrayList<>();
    /**
     * Page number of the next or pending request; loadMore increments it and a filter change puts
     * it back to 1.
     */
    private int page = 1;
    /**
     * Set once a request comes back with no rows; it stops the scroll listener from asking for
     * more and switches the footer text.
     */
    private Boolean is_all = false;
    /**
     * True from loadMore until the response arrives, so repeated scroll events cannot start a
     * second page request.
     */
    private Boolean loading = false;
    /**
     * Kept from onCreateViewHolder so loadCommit and loadMore can toggle the footer outside of
     * binding; it stays null until the footer is first created.
     */
    private FooterHolder footerHolder;
    private FontIconView fiv_select;
    private MyRadioGroup mrg;
    /**
     * Footer row with two states: tv_load shows text, ll_load is the in-progress view. Only one is
     * visible at a time.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_load;
        LinearLayout ll_load;
        CharSequence loadText;

        public FooterHolder(View itemView) {
            super(itemView);
            tv_load = itemView.findViewById(R.id.tv_load);
            ll_load = itemView.findViewById(R.id.ll_load);
            // Keeps the layout's original text so the footer can go back to it after a filter
            // change clears is_all.
            loadText = tv_load.getText();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.transactions);
        ll_null = findViewById(R.id.ll_null);
        rv = findViewById(R.id.rv);
        // A one-column grid, so it lays out as a plain vertical list.
        rv.setLayoutManager(new GridLayoutManager(TransactionsAcivity.this, 1, GridLayoutManager.VERTICAL, false));
        rv.setAdapter(new RecyclerView.Adapter() {

            @Override
            public int getItemViewType(int position) {
                // The footer sits one past the last data index. With 3 entries, positions 0 to 2
                // are data and 3 is the footer.
                if (position == TransactionsAcivity.this.list_data.size()) {
                    return 2;
                }
                // Month labels are stored as Strings, so the stored type alone picks the label
                // layout (0) or the row layout (1).
                if (TransactionsAcivity.this.list_data.get(position) instanceof String) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if (viewType == 0) {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction_time, parent, false);
                    return new TimeHolder(itemView);
                }
                if (viewType == 1) {
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
                    return new ViewHolder(itemView);
                }
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                // The newest footer holder replaces the field, so loadCommit and loadMore always
                // act on the footer the adapter created last.
                footerHolder = new FooterHolder(itemView);
                return footerHolder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof TimeHolder) {
                    ((TimeHolder) holder).tv_time.setText((String) list_data.get(position));
                    // Each branch resets the height to WRAP_CONTENT, so a recycled view never
                    // keeps a height set elsewhere.
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof ViewHolder) {
                    ((ViewHolder) holder).tv_remark.setText(((TransactionsBean.Data.Data2) list_data.get(position)).getRemark());
                    ((ViewHolder) holder).tv_createTime.setText(TransactionsAcivity.this.translateTime2(((TransactionsBean.Data.Data2) list_data.get(position)).getCreateTime()));
                    // moneyType 0 shows the amount with a leading minus in black, and 1 with a
                    // leading plus in the theme red. Any other value leaves whatever text the
                    // recycled view had.
                    if (((TransactionsBean.Data.Data2) list_data.get(position)).getMoneyType() == 0) {
                        ((ViewHolder) holder).tv_money.setText("-" + ((TransactionsBean.Data.Data2) list_data.get(position)).getMoney());
                        ((ViewHolder) holder).tv_money.setTextColor(TransactionsAcivity.this.getResources().getColor(R.color.black));
                    }
                    if (((TransactionsBean.Data.Data2) list_data.get(position)).getMoneyType() == 1) {
                        ((ViewHolder) holder).tv_money.setText("+" + ((TransactionsBean.Data.Data2) list_data.get(position)).getMoney());
                        ((ViewHolder) holder).tv_money.setTextColor(TransactionsAcivity.this.getResources().getColor(R.color.red_theme));
                    }
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Chooses between the end-of-list text and the saved loading text on each
                    // bind, so the footer follows is_all after a filter reset.
                    if (is_all) {
                        footerHolder.tv_load.setText("已无更多记录");
                    } else {
                        footerHolder.tv_load.setText(footerHolder.loadText);
                    }
                }
            }

            @Override
            public int getItemCount() {
                // An empty list shows no footer at all; otherwise there is one extra slot. For
                // example, 5 entries give 6 items.
                return list_data.size() == 0 ? 0 : list_data.size() + 1;
            }

            @Override
            public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                    gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // The footer position takes every span. With the span count of 1 set
                            // above, this gives the same width as the other rows.
                            return (position == list_data.size()) ?
                                    gridManager.getSpanCount() : 1;
                        }
                    });
                }
            }

            class TimeHolder extends RecyclerView.ViewHolder {
                TextView tv_time;

                public TimeHolder(@NonNull View itemView) {
                    super(itemView);
                    tv_time = itemView.findViewById(R.id.tv_time);
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                TextView tv_remark, tv_createTime, tv_money;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    tv_remark = itemView.findViewById(R.id.tv_remark);
                    tv_createTime = itemView.findViewById(R.id.tv_createTime);
                    tv_money = itemView.findViewById(R.id.tv_money);
                }
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a page is pending, a scroll state change first resets the footer to its
                // text state; loadMore then swaps in the spinner if another page is fetched.
                if (!loading) loadCommit();
                // Pages only when more may exist, nothing is pending, and the list cannot scroll
                // any further down, which means the footer is reached.
                if (!is_all) {
                    if (!loading) {
                        if (!recyclerView.canScrollVertically(1)) {
                            loadMore();
                        }
                    }
                }
            }
        });
        initSelect();
    }

    //--------------------------------底部加载--------------------------------------------------------------
    private void loadCommit() {
        // Puts the footer back in its text state. It is skipped until the adapter has built a
        // footer.
        if (footerHolder == null) {
            return;
        }
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * Shows the in-progress view, marks a request pending and asks for the next page. initData
     * reads the page just incremented.
     */
    private void loadMore() {
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        page++;
        initData();
    }
    //--------------------------------数据加载--------------------------------------------------------------

    @Override
    protected void initData() {
        // The progress dialog is cancelled at the start of the response callback.
        LoadingProgress.show(TransactionsAcivity.this);
        ApiClient.getTransaction(TransactionsAcivity.this, MyShare.get(TransactionsAcivity.this).getString("token"), screen, page, new Network.OnNetNorkResultListener<TransactionsBean>() {

            @Override
            public void onNetworkResult(String path, TransactionsBean result, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                // An empty page is the only end signal, so the last non-empty page still leaves
                // the footer in its loading text until one more request returns nothing.
                if (result.getData().getData().size() == 0) {
                    is_all = true;
                }
                // Copies the response rows into a new list that setdata consumes.
                List<TransactionsBean.Data.Data2> data2s = new ArrayList<>();
                for (TransactionsBean.Data.Data2 data2 : result.getData().getData()) {
                    data2s.add(data2);
                }
                loading = false;
                setdata(data2s);
                // The empty view shows only when nothing at all has been loaded for the current
                // filter.
                ll_null.setVisibility(list_data.size() == 0 ? View.VISIBLE : View.GONE);
                ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                // Covers the whole current list, including rows and headers just appended by
                // setdata.
                rv.getAdapter().notifyDataSetChanged();
                loadCommit();
            }
        });
    }

    //--------------------------------PopupWindow--------------------------------------------------------------
    private void initSelect() {
        // The popup is built on the first tap and reused, so its radio group and listener are set
        // up once.
        fiv_select = findViewById(R.id.fiv_select);
        fiv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (select_PopupWindow == null) {
                    select_PopupWindow = new PopupWindow(TransactionsAcivity.this);
                    select_PopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    select_PopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    select_PopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    select_PopupWindow.setOutsideTouchable(false);
                    select_PopupWindow.setFocusable(true);
                    View select_pop = View.inflate(TransactionsAcivity.this, R.layout.tra_select, null);
                    select_PopupWindow.setContentView(select_pop);
                    mrg = select_PopupWindow.getContentView().findViewById(R.id.mrg);
                    mrg.setMyOnCheckedChangeListener(new MyRadioGroup.MyOnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(View view1, View view2) {
                            // Maps each tab id to the filter code the request sends, "0" to "5".
                            switch (view1.getId()) {
                                case R.id.tab0:
                                    screen = "0";
                                    break;
                                case R.id.tab1_0:
                                    screen = "1";
                                    break;
                                case R.id.tab1_1:
                                    screen = "2";
                                    break;
                                case R.id.tab1_2:
                                    screen = "3";
                                    break;
                                case R.id.tab2_0:
                                    screen = "4";
                                    break;
                                case R.id.tab2_1:
                                    screen = "5";
                                    break;
                            }
                            // Clearing and notifying first makes getItemCount return 0, which
                            // hides the old rows and the footer while the first page of the new
                            // filter loads.
                            list_data.clear();
                            rv.getAdapter().notifyDataSetChanged();
                            page = 1;
                            is_all = false;
                            initData();
                            select_PopupWindow.dismiss();
                        }
                    });
                }
                // Opens the popup below R.id.line on every tap, reusing the same instance.
                select_PopupWindow.showAsDropDown(findViewById(R.id.line));
            }
        });
    }

    //--------------------------------Tools--------------------------------------------------------------
    private void setdata(List<TransactionsBean.Data.Data2> data2s) {
        // The first row of an empty list always gets a leading month label, because the loop below
        // only compares a row with the row before it.
        if (list_data.size() == 0 && data2s.size() > 0) {
            list_data.add(translateTime(data2s.get(0).getCreateTime()));
        }
        for (TransactionsBean.Data.Data2 data2 : data2s) {
            // A label goes in only when the month of the last stored row differs from this row's
            // month. For example, rows in months A, A, B give [A, row, row, B, row]. Because the
            // last stored row carries over between pages, a month that spans two pages gets a
            // single label.
            if (list_data.get(list_data.size() - 1) instanceof TransactionsBean.Data.Data2) {
                if (!translateTime(((TransactionsBean.Data.Data2) list_data.get(list_data.size() - 1)).getCreateTime()).equals(translateTime(data2.getCreateTime()))) {
                    list_data.add(translateTime(data2.getCreateTime()));
                }
            }
            list_data.add(data2);
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into the year-and-month label used for grouping and
     * for the header rows.
     */
    private String translateTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月");
        String time2 = sdf2.format(date);
        return time2;
    }

    /**
     * Turns the same timestamp format into the month, day, hour and minute text shown on each row.
     */
    private String translateTime2(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd日 HH:mm");
        String time3 = sdf3.format(date);
        return time3;
    }
}
