/*
 * Shows a two-column grid of goods for one id, loaded page by page from ApiClient.getIndexGoods.
 * The list_product field backs the adapter: each goods item fills one cell, and one footer row
 * always follows at position list_product.size(). onResume starts page 1 when the stored token
 * differs from the last one seen. Reaching the bottom while scrolling calls loadMore, which moves
 * to the next page. Both paths end in getdata, whose callback appends the goods, updates the
 * loading and is_all flags and resets the footer.
 */
package app.seltetix.shop.ui.fragment.home;

import android.os.Bundle;
import android.text.TextUtils;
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
import app.seltetix.shop.bean.IndexGoodsListBean;
import app.seltetix.shop.ui.base.BaseFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ProductFragment extends BaseFragment {

    private RecyclerView rv;
    private FooterHolder footerHolder;
    private String id = "";
    private int count;
    /**
     * Goods index i is adapter position i; the position equal to size() is the footer.
     */
    private List<IndexGoodsListBean.Data.Goods> list_product = new ArrayList<>();

    public static ProductFragment newInstance(String id) {
        ProductFragment fragment = new ProductFragment(id);
        return fragment;
    }

    public ProductFragment() {
    }

    /**
     * id is sent unchanged with every page request in getdata. It is kept in the arguments, so a
     * fragment that the system re-creates reads the same id.
     */
    public ProductFragment(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        setArguments(bundle);
    }

    private LinearLayout ll_null;

    @Override
    protected void initView(View view) {
        // Reads back the id that the one-argument constructor stored in the arguments bundle.
        id = getArguments().getString("id");
        ll_null = view.findViewById(R.id.ll_null);
        rv = view.findViewById(R.id.rv);
        // Two spans per row, so goods fill two columns and the span lookup below widens the
        // footer.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(new RecyclerView.Adapter() {

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 0 is a goods cell and any other type is the footer. The footer holder
                // is also kept in a field so loadMore and loadCommit can change its views outside
                // binding.
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
                    return new ViewHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                    footerHolder = new FooterHolder(view);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) holder;
                    // Holders are recycled, so the old picture is cleared before the new image URL
                    // is handed to ImageLoaderUtil; otherwise a reused cell could show the
                    // previous goods image.
                    viewHolder.iv.setImageBitmap(null);

                    ImageLoaderUtil.displayImage(list_product.get(position).getGoodsImg(), viewHolder.iv);
                    viewHolder.iv_tjcp.setVisibility(list_product.get(position).getIsRecom() == 1 ? View.VISIBLE : View.GONE);
                    viewHolder.iv_hot.setVisibility(list_product.get(position).getIsHotSale() == 1 ? View.VISIBLE : View.GONE);
                    // Unlike the two badges above, this one shows when getIsPartner() is 0 and
                    // hides otherwise.
                    viewHolder.iv_jrtj.setVisibility(list_product.get(position).getIsPartner() == 0 ? View.VISIBLE : View.GONE);
                    viewHolder.tx.setText(list_product.get(position).getGoodsName());
                    viewHolder.tv_marketPrice.setText(list_product.get(position).getShopPrice() + "");
                    viewHolder.tv_saleNum.setText(list_product.get(position).getSaleNum() + "人付款");
                    viewHolder.tv_coupon.setVisibility(list_product.get(position).isCoupon() ? View.VISIBLE : View.GONE);
                    viewHolder.tv_reward.setVisibility(list_product.get(position).isReward() ? View.VISIBLE : View.GONE);
                    // TextUtils.isEmpty covers both null and "", so either falls back to the "活动"
                    // label.
                    viewHolder.tv_reward.setText(TextUtils.isEmpty(list_product.get(position).getGoodsTips()) ? "活动" : list_product.get(position).getGoodsTips());
                    if (list_product.get(position).getIsVideo()) {
                        viewHolder.fiv_isdispaly.setVisibility(View.VISIBLE);
                    } else
                        viewHolder.fiv_isdispaly.setVisibility(View.GONE);
                    // Resets the height to wrap its content, whatever height a recycled view
                    // carried.
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Once a page comes back empty, the footer shows the load_all string;
                    // otherwise it gets back the text captured from the footer layout.
                    if (is_all)
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    else
                        footerHolder.tv_load.setText(footerHolder.loadText);
                }

            }


            @Override
            public int getItemCount() {

                // Always one more than the goods count because of the footer, so 6 goods give 7
                // items with the footer at position 6.
                count = list_product == null ? 0 : list_product.size() + 1;

                return count;
            }

            @Override
            public int getItemViewType(int position) {
                // Must agree with getSpanSize and onItemClick, which also treat position size() as
                // the footer.
                if (position == list_product.size())
                    return 1;
                return 0;

            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                    // The footer takes the full span count and goods take one span each. With 5
                    // goods the rows are (0,1), (2,3), (4), and the footer at 5 sits alone on the
                    // last row.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            //如果是Footer就占满一行
                            if (position == list_product.size())
                                return gridLayoutManager.getSpanCount();
                            else {
                                //否则占1份
                                return 1;
                            }
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {

                ImageView iv;
                ImageView iv_tjcp;

                ImageView iv_hot;
                ImageView iv_jrtj;
                TextView tx;
                TextView tv_marketPrice;
                TextView tv_consumer_market_price;
                TextView tv_saleNum;
                TextView tv_coupon;
                TextView tv_reward;

                FontIconView fiv_isdispaly;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    iv = itemView.findViewById(R.id.iv);
                    iv_tjcp = itemView.findViewById(R.id.iv_tjcp);
                    iv_hot = itemView.findViewById(R.id.iv_hot);
                    iv_jrtj = itemView.findViewById(R.id.iv_jrtj);
                    tx = itemView.findViewById(R.id.tv_name);
                    tv_marketPrice = itemView.findViewById(R.id.tv_marketPrice);
                    tv_consumer_market_price = itemView.findViewById(R.id.tv_consumer_market_price);
                    tv_saleNum = itemView.findViewById(R.id.tv_saleNum);
                    fiv_isdispaly = itemView.findViewById(R.id.fiv_isdispaly);
                    tv_coupon = itemView.findViewById(R.id.tv_coupon);
                    tv_reward = itemView.findViewById(R.id.tv_reward);
                }

            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a page is loading, a scroll state change first resets the footer to its
                // text.
                if (!loading) loadCommit();
                // canScrollVertically(1) is false at the bottom edge. The loading flag blocks a
                // second request while one is pending, and is_all stops paging after an empty
                // page.
                if (!is_all && !loading && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });

        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Taps on the footer row open nothing.
                if (position == list_product.size())
                    return;
                UIHelper.showProductDetail(getContext(), list_product.get(position).getGoodsId());

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {

            }
        });


    }

    /**
     * Holds the footer's two states: tv_load for text, and ll_load, which loadMore shows while a
     * page is loading.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        TextView tv_load;
        LinearLayout ll_load;
        /**
         * The footer's original text, captured once so it can be restored whenever is_all is
         * false.
         */
        CharSequence loadText;

        public FooterHolder(View itemView) {
            super(itemView);
            tv_load = itemView.findViewById(R.id.tv_load);
            loadText = tv_load.getText();
            ll_load = itemView.findViewById(R.id.ll_load);
        }
    }

    /**
     * Shows the footer text and hides the loading row. It does nothing until the adapter has
     * created the footer.
     */
    private void loadCommit() {
        if (footerHolder == null)
            return;
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * Page number sent with the request, starting at 1; loadMore raises it before each request.
     */
    private int page = 1;
    private Boolean loading = false, is_all = false;


    /**
     * Switches the footer to its loading row and sets loading before the request, so further
     * scroll events do not start another page. It relies on footerHolder already being set.
     */
    private void loadMore() {
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        page++;
        getdata();
    }


    /**
     * Token that the current list was loaded with; onResume compares against it. It starts as "",
     * so a stored "" triggers no reload.
     */
    private String token = "";


    @Override
    protected void initData(View view) {


    }

    private void getdata() {
        // A missing stored token is sent as an empty string.
        String token_ = MyShare.get(getContext()).getString("token");
        if (token_ == null)
            token_ = "";
        ApiClient.getIndexGoods(getContext(), token_, id, page + "", new Network.OnNetNorkResultListener<IndexGoodsListBean>() {
            @Override
            public void onNetworkResult(String url, IndexGoodsListBean responseBean, ResponseInfo<String> responseInfo) throws JSONException {
                // An empty page means no further pages, which stops the scroll listener from
                // calling loadMore.
                if (responseBean.getData().getData2().size() == 0)
                    is_all = true;
                // Size before appending, for the insert range below. For example, 20 goods plus a
                // page of 10 gives start 20, inserted positions 20 to 29, and the footer moving to
                // 30.
                int start = list_product.size();
                for (IndexGoodsListBean.Data.Goods goods : responseBean.getData().getData2()){
                    list_product.add(goods);
                }

                loading = false;
                // The empty-state view shows only when nothing at all has loaded, not merely when
                // this page was empty.
                ll_null.setVisibility(list_product.size() == 0 ? View.VISIBLE : View.GONE);

                // For the first page, is_all follows whether that page was empty, which also
                // clears it after a reload.
                if (page == 1) {
                    is_all = responseBean.getData().getData2().size() == 0;
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    // The rows appended above are inserted before the footer, which is then
                    // rebound.
                    rv.getAdapter().notifyItemRangeInserted(start, list_product.size() - start);
                    rv.getAdapter().notifyItemChanged(list_product.size());
                }
                // Replaces the footer's loading row with its text now that the response is in.
                loadCommit();


            }
        });
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_product;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // With no stored token, onResume returns without loading or resetting the list.
        if (MyShare.get(getContext()).getString("token") == null)
            return;
        // A new token, for example after signing in, discards the current goods and starts over
        // from page 1 with that token.
        if (!token.equals(MyShare.get(getContext()).getString("token"))) {
            token = MyShare.get(getContext()).getString("token");
            page = 1;
            list_product.clear();
            // Tells the adapter about the cleared list at once, so it does not keep positions for
            // goods that are gone while page 1 is still loading.
            rv.getAdapter().notifyDataSetChanged();
            getdata();
        }
    }

}
