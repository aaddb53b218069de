/*
 * Shows a paged two-column grid of products and loads the next page when the user scrolls to the
 * bottom. The adapter lays out one product cell for each entry in list_product, plus a footer at
 * the end that spans both columns and shows either a text label or a spinner. Reaching the bottom
 * calls loadMore, which bumps page and calls initData. The response appends its products, updates
 * is_all and loading, and notifies the adapter. The loading flag keeps a second request from
 * starting while one is pending, and is_all stops further requests once an empty page arrives.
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
import app.seltetix.shop.bean.ProductListBean;
import app.seltetix.shop.ui.base.BaseActivity;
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

public class BaokuanActivity extends BaseActivity {

    private RecyclerView rv;
    private List<ProductListBean.Data.GoodsPage.Data2> list_product = new ArrayList<>();
    /**
     * 1-based page number sent to getBaokuan; loadMore increments it before each request.
     */
    private int page = 1;
    private LinearLayout ll_null;
    /**
     * Last value returned by getItemCount, which is the product count plus the footer.
     */
    private int count;
    /**
     * Set when the footer's view holder is created; loadCommit returns early while it is still
     * null.
     */
    private FooterHolder footerHolder;
    /**
     * loading stays true from loadMore until that page's response arrives; is_all turns true once
     * a page comes back empty.
     */
    private Boolean loading = false, is_all = false;
    private int test = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.baokuan);
        setStatusBarTextColor(this, STATUSBAR_TEXT_COLOR.WHITE);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        rv.setAdapter(new RecyclerView.Adapter() {
            class ViewHolder extends RecyclerView.ViewHolder {
                ImageView iv;
                TextView tx;
                TextView tv_marketPrice;
                TextView tv_consumer_market_price;
                TextView tv_saleNum;
                FontIconView fiv_isdispaly;
                TextView tv_coupon;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    iv = itemView.findViewById(R.id.iv);
                    tx = itemView.findViewById(R.id.tv_name);
                    tv_marketPrice = itemView.findViewById(R.id.tv_marketPrice);
                    tv_consumer_market_price = itemView.findViewById(R.id.tv_consumer_market_price);
                    tv_saleNum = itemView.findViewById(R.id.tv_saleNum);
                    fiv_isdispaly = itemView.findViewById(R.id.fiv_isdispaly);
                    tv_coupon = itemView.findViewById(R.id.tv_coupon);
                }
            }

            @Override
            @NonNull
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 0 is a product cell and 1 is the footer, as chosen by getItemViewType.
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
                    ViewHolder holder1 = (ViewHolder) holder;
                    // The old bitmap is cleared before the image load, so a recycled cell starts
                    // blank instead of showing the previous product's picture.
                    holder1.iv.setImageBitmap(null);
                    ImageLoaderUtil.displayImage(list_product.get(position).getGoodsImg(), holder1.iv);
                    holder1.tx.setText(list_product.get(position).getGoodsName());
                    holder1.tv_marketPrice.setText("" + list_product.get(position).getShopPrice());
                    holder1.tv_saleNum.setText(list_product.get(position).getSaleNum() + "人付款");
                    holder1.tv_coupon.setVisibility(list_product.get(position).getIsCoupon() ? View.VISIBLE : View.GONE);
                    if (list_product.get(position).getIsVideo()) {
                        holder1.fiv_isdispaly.setVisibility(View.VISIBLE);
                    } else {
                        holder1.fiv_isdispaly.setVisibility(View.GONE);
                    }
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Once every page is loaded the footer label switches to load_all; otherwise
                    // it keeps whatever text it already had.
                    if (is_all) {
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    }
                }
            }

            @Override
            public int getItemCount() {
                // list_product is created with the field and never reassigned, so this is the
                // product count plus one footer. With 10 products it returns 11, and position 10
                // is the footer.
                count = list_product == null ? 0 : list_product.size() + 1;
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                if (position == list_product.size()) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // The footer position takes the full span count, 2 for this layout
                            // manager, so it sits alone on a full-width row, while each product
                            // takes one column.
                            return (position == list_product.size()) ? gridLayoutManager.getSpanCount() : 1;
                        }
                    });
                }
            }
        });

        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                // The footer position has no product behind it, so a tap there is ignored.
                if (position == list_product.size()) {
                    return;
                } else {
                    UIHelper.showProductDetail(BaokuanActivity.this, list_product.get(position).getGoodsId());
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position) {

            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a page is loading, a scroll-state change first resets the footer to its
                // text. loadMore may then switch it to the spinner.
                if (!loading) loadCommit();
                //到达底部
                if (!is_all && !loading && !recyclerView.canScrollVertically(1)) {
                    // This is reached only when no request is pending and more pages may exist, so
                    // each arrival at the bottom starts at most one request.
                    loadMore();
                }
            }
        });
    }

    /**
     * 取消加载更多
     */
    private void loadCommit() {
        // The footer may not have been created yet, for example when a scroll happens before the
        // end of the list has ever been bound.
        if (footerHolder == null) {
            return;
        }
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        // The page is bumped before initData so the request asks for the next page; with page 1
        // shown, the next call fetches page 2.
        page++;
        initData();
    }

    @Override
    protected void initData() {
        // The token is read from MyShare storage on every call, and page is sent as a string.
        ApiClient.getBaokuan(this, MyShare.get(BaokuanActivity.this).getString("token"), page + "", new Network.OnNetNorkResultListener<ProductListBean>() {
            @Override
            public void onNetworkResult(String msg, ProductListBean bean, ResponseInfo<String> stringResponseInfo) throws JSONException {
                // An empty page marks the end of the results, so the scroll listener stops calling
                // loadMore.
                if (bean.getData().getGoodsPage().getData().size() == 0) {
                    is_all = true;
                }
                // start is the first index the new items will take, which is also the footer's old
                // position. With 10 products and 10 new ones, rows 10 to 19 are inserted and the
                // footer moves to 20.
                int start = list_product.size();
                for (ProductListBean.Data.GoodsPage.Data2 data : bean.getData().getGoodsPage().getData()) {
                    list_product.add(data);
                }
                loading = false;
                // On page 1 is_all follows whether that page was empty.
                if (page == 1) {
                    is_all = bean.getData().getGoodsPage().getData().size() == 0;
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    // The new rows are inserted before the footer, which is then rebound.
                    rv.getAdapter().notifyItemRangeInserted(start, list_product.size() - start);
                    // Rebinding the footer lets it pick up the load_all text when this response
                    // set is_all.
                    rv.getAdapter().notifyItemChanged(list_product.size());
                }
                // The footer goes back to its text label after every response, which ends the
                // spinner that loadMore started.
                loadCommit();
            }
        });

    }

    /**
     * Holds the footer's text label and the spinner layout, between which loadMore and loadCommit
     * switch the visibility.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        TextView tv_load;
        LinearLayout ll_load;

        public FooterHolder(View view) {
            super(view);
            tv_load = view.findViewById(R.id.tv_load);
            ll_load = view.findViewById(R.id.ll_load);
        }
    }
}
