/*
 * Shows the user's messages as a paged list that ends in one footer row, which shows either a
 * loading indicator or a text line. initData requests the page numbered by page with the stored
 * token and appends the returned items. Scrolling to the bottom calls loadMore, which increments
 * page and calls initData again. loading holds off a second request and a footer reset until the
 * response arrives, and is_all stops paging once a page comes back empty. loadCommit switches the
 * footer back to its text after each handled response.
 */
package app.seltetix.shop.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.OnRecyclerItemClickListener;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.MessageListBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIUtils;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 *描述：消息列表
 */
public class MessageListActivity extends BaseActivity {

    private RecyclerView rv;
    /**
     * Items of all loaded pages, in order. The adapter shows them followed by the footer at
     * position list_msg.size().
     */
    private List<MessageListBean.Data.Data2> list_msg=new ArrayList<>();
    /**
     * Next page to request, starting at 1. loadMore increments it before each further request.
     */
    private int page=1;
    /**
     * True between loadMore and the response, so during that time the scroll listener neither
     * resets the footer nor starts another request.
     */
    private Boolean loading=false;
    private Boolean is_all=false;
    /**
     * The footer holder most recently created by the adapter. loadCommit and loadMore change its
     * views directly.
     */
    private FooterHolder footerHolder;
    /**
     * Holds the last value returned by getItemCount.
     */
    private int count;

    @Override
    protected void initView() {
        setContentView(R.layout.messagelist);
        rv=findViewById(R.id.rv);

        // A single span makes the grid behave as a vertical list. The span lookup below still
        // gives the footer the whole row.
        rv.setLayoutManager(new GridLayoutManager(this,1,
                GridLayoutManager.VERTICAL,false));

        rv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 0 is a message row and any other type is the footer. getItemViewType
                // returns 1 only for the last position.
                if (viewType==0){
                    View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg,
                            parent,false);
                    ViewHolder holder=new ViewHolder(itemView);
                    return holder;
                }else {
                    View footerView= LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer,
                            parent,false);
                    footerHolder=new FooterHolder(footerView);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof ViewHolder){
                    ViewHolder viewHolder = (ViewHolder) holder;
                    // The title view is always cleared, so only the message content is shown.
                    viewHolder.tv_tital.setText("");
                    //消息内容
                    viewHolder.tv_msgContent.setText(list_msg.get(position).getMsgContent());
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else if (holder instanceof MessageListActivity.FooterHolder){
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Once is_all is set, the footer text becomes the all-loaded string. Otherwise
                    // it keeps whatever text it has.
                    if (is_all){
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    }
                }
            }

            @Override
            public int getItemCount() {
                // Adds one slot for the footer: 10 messages give a count of 11, with the footer at
                // position 10.
                count=list_msg==null?0: list_msg.size()+1;
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                if (position == list_msg.size()) {
                    return 1;
                }
                return 0;
            }

            @Override
            public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == list_msg.size()) {
                                return gridLayoutManager.getSpanCount();
                            }
                            return 1;
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder{
                TextView tv_tital; ImageView iv_img; TextView tv_msgContent;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    tv_tital=itemView.findViewById(R.id.tv_tital);
                    tv_msgContent=itemView.findViewById(R.id.tv_msgContent);
                    iv_img=itemView.findViewById(R.id.iv_img);
                }
            }

        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a request is in flight, the footer is reset to its text state on a scroll
                // state change, before the checks below.
                if (!loading) loadCommit();
                if (is_all||loading){
                    return;
                }
                // canScrollVertically(1) returns false when the list cannot move further down,
                // meaning the footer end has been reached.
                if (!recyclerView.canScrollVertically(1)){
                    //滑到最底部
                    loadMore();
                }

            }
        });

        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {
            }
        });


    }

    //加载完成，显示底部文字
    private void loadCommit(){
        // Guards against scroll events that arrive before the adapter has created a footer holder.
        if (footerHolder==null) return;
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }
    //加载更多资源
    private void loadMore(){
        //加载更多
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        // Set before the request so that repeated scroll callbacks wait for this response.
        loading=true;
        page++;
        initData();
    }

    class FooterHolder extends RecyclerView.ViewHolder {

        TextView tv_load;
        LinearLayout ll_load;

        public FooterHolder(View itemView) {
            super(itemView);
            tv_load=itemView.findViewById(R.id.tv_load);
            ll_load=itemView.findViewById(R.id.ll_load);
        }
    }




    @Override
    protected void initData() {
        ApiClient.getMessageList(this, MyShare.get(UIUtils.getContext()).getString("token"),
                page, new Network.OnNetNorkResultListener<MessageListBean>() {
                    @Override
                    public void onNetworkResult(String string, MessageListBean messageListBean, ResponseInfo<String> responseInfo) throws JSONException {
                        // An empty page marks the end of the list. Its items are still appended,
                        // so an empty page adds nothing.
                        if (messageListBean.getData().getData2().size()==0){
                            is_all=true;
                        }
                        for (MessageListBean.Data.Data2 data2 : messageListBean.getData().getData2()) {
                            list_msg.add(data2);
                        }
                        loading=false;
                        // On the first page is_all follows whether that page was empty.
                        if (page==1){
                            is_all=messageListBean.getData().getData2().size()==0;
                            rv.getAdapter().notifyDataSetChanged();
                        }else{
                            ((SimpleItemAnimator)rv.getItemAnimator()).setSupportsChangeAnimations(false);
                            int added=messageListBean.getData().getData2().size();
                            // Example: 10 messages are loaded and page 2 returns 10 more. The list
                            // size becomes 20, rows 10 to 19 are inserted, and the footer at
                            // position 20 is rebound so it can show the all-loaded text.
                            rv.getAdapter().notifyItemRangeInserted(list_msg.size()-added,added);
                            rv.getAdapter().notifyItemChanged(list_msg.size());
                        }
                        loadCommit();
                    }
                });
    }


    /**
     * 删除消息
     * @param index 列表中的位置
     * @param messageId 消息id
     */
    private void delete(int index,int messageId){
        ApiClient.deleteMessage(this, MyShare.get(this).getString("token"),
                messageId, new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String string, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                        // The row is removed locally only after the server answers with status 1.
                        // index must still point at the same message in list_msg.
                        if (bean.getStatus() == 1) {
                            list_msg.remove(index);
                            ((SimpleItemAnimator)rv.getItemAnimator()).setSupportsChangeAnimations(false);
                            rv.getAdapter().notifyItemRangeRemoved(index,
                                    rv.getAdapter().getItemCount());
                        }
                    }
                });

    }

}
