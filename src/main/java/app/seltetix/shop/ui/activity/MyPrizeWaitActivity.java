/*
 * Shows a paginated list of reward records fetched through ApiClient.getPrizeList with status "0"
 * and no date filter. initView builds an anonymous adapter over the shared list plus a trailing
 * footer row, and a scroll listener that calls loadMore once the list can no longer scroll down.
 * loadMore shows the footer's progress layout, sets loading, advances page and calls initData,
 * whose callback appends rows, sets is_all on a null or empty page, clears loading and notifies
 * the adapter.
 */
package app.seltetix.shop.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.PrizeListBean;
import app.seltetix.shop.dialog.MessageDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.Network;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 未获取奖励
 */
public class MyPrizeWaitActivity extends BaseActivity {

    /**
     * Rows backing the adapter; the adapter always reports one more item than this holds, for the
     * footer.
     */
    private List<PrizeListBean.Data> list = new ArrayList<>();
    private RecyclerView rv;
    /**
     * page is the 1-based page number sent to the server and is only ever advanced here; count
     * holds the last value getItemCount returned.
     */
    private int count, page = 1;
    /**
     * Null until the adapter creates the footer row; loadCommit checks for that.
     */
    private FooterHolder footerHolder;
    /**
     * loading blocks new page requests until a response arrives; is_all, once true, stops paging
     * for the rest of the activity since nothing sets it back to false.
     */
    private Boolean loading = false, is_all = false;
    /**
     * Created on the first tap of a help icon and reused afterwards.
     */
    private MessageDialog messageDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.myprizewait);

        rv = (RecyclerView) findViewById(R.id.rv);
        // Span count 1, orientation 1 (vertical), not reversed: a single-column vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, 1, false);
        rv.setLayoutManager(gridLayoutManager);
        rv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Type 0 is a data row; any other type is the footer, whose holder is also stored
                // in footerHolder.
                if(viewType == 0){
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myprizewait, parent, false);
                    return new ViewHolder(view);
                }else{
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                    footerHolder = new FooterHolder(view);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if(holder instanceof ViewHolder){

                    ViewHolder holder1 = (ViewHolder) holder;
                    holder1.tv_buyerName.setText(list.get(position).getBuyerName());
                    holder1.tv_buyerVipLevel.setText(list.get(position).getBuyerVipLevel());
                    holder1.tv_orderNo.setText("订单号:"+list.get(position).getOrderNo());
                    // The pay time is shown in full here.
                    holder1.tv_paytime.setText(list.get(position).getPayTime());
                    holder1.tv_money.setText(list.get(position).getMoney());

                    // Hidden first because holders are recycled, so a reused row does not keep a
                    // previous row's icon.
                    holder1.icon_help.setVisibility(View.GONE);
                    if(list.get(position).getIsSaler()==1){
                        holder1.icon_help.setVisibility(View.VISIBLE);
                        // The click listener uses the position captured at bind time to look up
                        // the saler name.
                        holder1.icon_help.setOnClickListener(v->{
                            if(messageDialog==null){
                                messageDialog = new MessageDialog(MyPrizeWaitActivity.this);
                            }
                            messageDialog.show("收益来自销售专员“"+list.get(position).getSalerName()+"”的客户");
                        });
                    }

                    // Forces the recycled row's height back to wrap its content.
                    holder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

                }else if(holder instanceof FooterHolder){
                    holder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;

                    // The text is only switched to load_all; because is_all never returns to false
                    // here, it never has to be restored.
                    if(is_all){
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    }
                }
            }

            @Override
            public int getItemCount() {
                // The footer is counted even for an empty list, e.g. 0 rows gives a count of 1.
                count = list==null? 0 : list.size()+1;
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                // Position list.size() is one past the last row, which is the footer.
                if(position == list.size()){
                    return 1;
                }

                return 0;
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                    gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // The footer spans every column; with one column this equals 1.
                            return position == list.size()? gridManager.getSpanCount() : 1;
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder{
                TextView tv_buyerName,tv_buyerVipLevel,tv_orderNo,tv_paytime,tv_money,icon_help;
                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    tv_buyerName=itemView.findViewById(R.id.tv_buyerName);
                    tv_buyerVipLevel=itemView.findViewById(R.id.tv_buyerVipLevel);
                    tv_orderNo=itemView.findViewById(R.id.tv_orderNo);
                    tv_paytime=itemView.findViewById(R.id.tv_paytime);
                    tv_money=itemView.findViewById(R.id.tv_money);
                    icon_help=itemView.findViewById(R.id.icon_help);
                }
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a page is loading, a scroll state change puts the footer back to its idle
                // text.
                if (!loading) loadCommit();
                if(!is_all && !loading){
                    if (!recyclerView.canScrollVertically(1)){//无法向下滑动
                        //加载更多
                        loadMore();
                    }
                }
            }
        });
    }

    /**
     * Shows the footer's text and hides its progress layout; does nothing before the footer
     * exists.
     */
    private void loadCommit(){
        if(footerHolder == null){
            return;
        }
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * Uses footerHolder without a null check, so it expects the footer to have been created.
     */
    private void loadMore(){
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        page++;
        initData();
    }

    /**
     * Fetches the current page of unfiltered records; page 1 replaces the list, later pages append
     * to it.
     */
    @Override
    protected void initData() {
        // 0 待入账 1 已入账
        ApiClient.getPrizeList(this, getToken(), "0", "", page+"", new Network.OnNetNorkResultListener<PrizeListBean>() {
            @Override
            public void onNetworkResult(String jsonStr, PrizeListBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                if(page == 1){
                    list.clear();
                }
                // start is where appended rows begin, e.g. 10 rows plus a page of 5 gives start
                // 10, inserts positions 10 to 14 and moves the footer to 15.
                int start = list.size();
                // A null or empty page adds no rows and marks the list as complete.
                if(bean.getData() == null){
                    is_all = true;
                }else if(bean.getData().size() == 0){
                    is_all = true;
                }else{
                    for(PrizeListBean.Data data : bean.getData()){
                        list.add(data);
                    }
                }
                // Cleared before notifying so a scroll event during the refresh may request the
                // next page.
                loading = false;


                //禁用动画
                if(page == 1){
                    // The first page uses a full refresh because the list was replaced.
                    rv.getAdapter().notifyDataSetChanged();
                }else{
                    ((SimpleItemAnimator)rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    // The new rows are inserted before the footer, which is then rebound.
                    rv.getAdapter().notifyItemRangeInserted(start, list.size() - start);
                    // Rebinds the footer at its new position so it can show the load_all text.
                    rv.getAdapter().notifyItemChanged(list.size());
                }

                // Returns the footer from its progress layout to its text now that loading is
                // done.
                loadCommit();

            }
        });
    }

    /**
     * Holds the footer's text and its progress layout, which loadCommit and loadMore show
     * alternately.
     */
    class FooterHolder extends RecyclerView.ViewHolder{
        TextView tv_load;
        LinearLayout ll_load;
        public FooterHolder(View itemView) {
            super(itemView);
            tv_load = (TextView) itemView.findViewById(R.id.tv_load);
            ll_load = (LinearLayout) itemView.findViewById(R.id.ll_load);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is created lazily, so it is cancelled only if a help icon was tapped.
        if(messageDialog!=null){
            messageDialog.cancel();
        }
    }
}
