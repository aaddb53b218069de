/*
 * Lists products from the Tongkuan endpoint of ApiClient in a two-column grid, one page at a time,
 * ending in a footer row that spans both columns. Each response from initData is appended to
 * list_product, and the anonymous adapter reads that list for its count, view types, span sizes
 * and bindings. Reaching the bottom of the grid triggers loadMore through the scroll listener;
 * loadMore advances page, marks loading and calls initData. While loading is true, or once is_all
 * has been set by an empty page, no further page is requested.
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

public class TongkuanActivity extends BaseActivity {

    private RecyclerView rv;

    private LinearLayout ll_null;

    /**
     * All products received so far, in order; adapter position i shows element i, and position
     * size is the footer.
     */
    private List<ProductListBean.Data.GoodsPage.Data2> list_product = new ArrayList<>();
    /**
     * Page requested next; the first request uses 1, and loadMore adds one before each later
     * request.
     */
    private int page = 1;

    /**
     * True while a request started by loadMore is outstanding, which keeps scroll events from
     * sending another.
     */
    private Boolean loading = false;

    /**
     * Becomes true when a page returns no products; it stops loadMore and switches the footer to
     * the load_all text.
     */
    private Boolean is_all = false;

    /**
     * Latest footer holder created by the adapter, used by loadCommit and loadMore; null until the
     * footer is first created.
     */
    private FooterHolder footerHolder;
    private int count;

    private int test = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.tongkuan);
        setStatusBarTextColor(this, STATUSBAR_TEXT_COLOR.WHITE);
        rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this,2,GridLayoutManager.VERTICAL,false));
        rv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Only the footer position gets type 1 from getItemViewType, so type 0 means a
                // product and anything else means the footer.
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
                    return new ViewHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                    // Stored so the activity can switch the footer's views outside of binding.
                    footerHolder = new FooterHolder(view);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                if (holder instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) holder;
                    // Removes the previous product's image from a recycled holder before the new
                    // one loads.
                    viewHolder.iv.setImageBitmap(null);
                        ImageLoaderUtil.displayImage(list_product.get(position).getGoodsImg(), viewHolder.iv);
                    viewHolder.tx.setText(list_product.get(position).getGoodsName());
                    viewHolder.tv_marketPrice.setText(list_product.get(position).getShopPrice()+"");
                    // Appends a fixed suffix to the sale count, e.g. 25 becomes "25人付款".
                    viewHolder.tv_saleNum.setText(list_product.get(position).getSaleNum() + "人付款");
                    viewHolder.tv_coupon.setVisibility(list_product.get(position).getIsCoupon() ? View.VISIBLE : View.GONE);
                    if (list_product.get(position).getIsVideo()) {
                        viewHolder.fiv_isdispaly.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.fiv_isdispaly.setVisibility(View.GONE);
                    }
                    // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, letting the row size to its
                    // content.
                    holder.itemView.getLayoutParams().height = -2;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = -2;
                    // The text changes here only when is_all is true; switching between text and
                    // loading layout is done by loadCommit and loadMore.
                    if (is_all) {
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    }
                }
            }

            @Override
            public int getItemCount() {
                // Product count plus one for the footer: 6 products give 7 items with the footer
                // at position 6, and no products give a footer only.
                count = list_product == null ? 0 : list_product.size() + 1;
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                // Index list_product.size() is the footer; every other position gets the base
                // adapter's default type, 0.
                if (position == list_product.size()) {
                    return 1;
                }
                return super.getItemViewType(position);
            }
            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // For a span count of 2, the footer fills the whole row while each
                            // product fills one column.
                            return (position == list_product.size()) ? gridLayoutManager.getSpanCount() : 1;
                        }
                    });
                }
            }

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
        });

        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // The footer row does not react to taps.
                if (position == list_product.size()) {
                    return;
                }
                UIHelper.showProductDetail(TongkuanActivity.this, list_product.get(position).getGoodsId());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a request is running, a scroll state change first puts the footer back to
                // its text state.
                if (!loading) loadCommit();
                // canScrollVertically(1) returns false at the bottom of the list, which is when
                // another page is loaded.
                if (!is_all && !loading && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }


    private void loadCommit() {
        if (footerHolder == null) {
            return;
        }
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    private void loadMore() {
        // Hides the footer text and shows the ll_load layout while the request is running.
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        // Set before sending the request so scroll events in the meantime cannot call loadMore
        // again.
        loading = true;
        page = page + 1;
        initData();
    }

    @Override
    protected void initData() {
        // Page number and the token stored in MyShare are sent; the same callback handles the
        // first and all later pages.
        ApiClient.getTongkuan(this, MyShare.get(this).getString("token"), page + "", new Network.OnNetNorkResultListener<ProductListBean>() {
            @Override
            public void onNetworkResult(String result, ProductListBean dataType, ResponseInfo<String> responseInfo) throws JSONException {
                if (dataType.getData().getGoodsPage().getData().size() == 0) {
                    is_all = true;
                }
                for (ProductListBean.Data.GoodsPage.Data2 project : dataType.getData().getGoodsPage().getData()) {
                    list_product.add(project);
                }
                // Cleared before notifying the adapter, so a later scroll can request the next
                // page.
                loading = false;
                if (page == 1) {
                    // On the first page is_all depends on that page alone: any products leave it
                    // false.
                    is_all = dataType.getData().getGoodsPage().getData().size() == 0;
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    // Change animations are turned off, the new products are reported as inserted
                    // before the footer, and the footer is rebound at its new position.
                    int added = dataType.getData().getGoodsPage().getData().size();
                    // E.g. 10 products before and 6 received makes size 16; positions 10 to 15 are
                    // inserted and the footer shifts from 10 to 16.
                    rv.getAdapter().notifyItemRangeInserted(list_product.size() - added, added);
                    // Rebinds the footer at its new position, so an empty page makes it show the
                    // load_all text.
                    rv.getAdapter().notifyItemChanged(list_product.size());
                }
                loadCommit();
            }
        });
    }

    /**
     * Views of the footer row: tv_load shows the status text, and ll_load replaces it during a
     * page load.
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
