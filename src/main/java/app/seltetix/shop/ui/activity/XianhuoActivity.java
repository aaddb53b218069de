/*
 * Shows products in a two-column grid, fetched one page at a time with ApiClient.getXianhuo, and
 * adds a full-width footer row after the last product. initData requests the current page, appends
 * the results to list_product and notifies the adapter. When the list can no longer scroll down,
 * the scroll listener calls loadMore, which switches the footer to its progress view, sets
 * loading, advances page and calls initData again. The loading and is_all flags decide whether
 * another fetch may start, and footerHolder, captured when the footer view is created, lets
 * loadCommit and loadMore switch the footer between its text and progress states.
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

public class XianhuoActivity extends BaseActivity {
    private RecyclerView rv;
    private LinearLayout ll_null;
    /**
     * Holds every product loaded so far, across pages, in the order it arrived; adapter positions
     * 0 to size-1 map straight into it, and position size is the footer.
     */
    private List<ProductListBean.Data.GoodsPage.Data2> list_product = new ArrayList<>();
    /**
     * page is the 1-based page number sent to the server, raised by loadMore before each further
     * fetch; count keeps the last value computed by getItemCount.
     */
    private int page = 1, count;
    /**
     * loading stays true from loadMore until the response is handled, so scroll events cannot
     * start a second fetch; is_all turns true once a page comes back empty and stops further
     * loadMore calls.
     */
    private Boolean loading = false, is_all = false;
    private int test = 1;
    /**
     * Set when the adapter inflates the footer and null before that, which loadCommit checks.
     */
    private FooterHolder footerHolder;

    @Override
    protected void initView() {
        setContentView(R.layout.xianhuo);
        setStatusBarTextColor(this, STATUSBAR_TEXT_COLOR.WHITE);
        rv = (RecyclerView) findViewById(R.id.rv);
        // Two spans per row; the span lookup in onAttachedToRecyclerView makes the footer take
        // both.
        rv.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        rv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Type 0 is a product cell; any other type, which getItemViewType returns as 1, is
                // the footer.
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
                    final ViewHolder itemHolder = new ViewHolder(view);
                    return itemHolder;
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);

                    // Kept in a field so loadMore and loadCommit can change the footer outside of
                    // binding.
                    footerHolder = new FooterHolder(view);
                    return footerHolder;
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                ImageView iv;
                TextView tx, tv_marketPrice, tv_consumer_market_price, tv_saleNum;
                TextView tv_coupon;
                FontIconView fiv_isdispaly;

                public ViewHolder(@NonNull View view) {
                    super(view);
                    iv = (ImageView) view.findViewById(R.id.iv);
                    tx = (TextView) view.findViewById(R.id.tv_name);
                    tv_marketPrice = (TextView) view.findViewById(R.id.tv_marketPrice);
                    tv_consumer_market_price = (TextView) view.findViewById(R.id.tv_consumer_market_price);
                    tv_saleNum = (TextView) view.findViewById(R.id.tv_saleNum);
                    fiv_isdispaly = (FontIconView) view.findViewById(R.id.fiv_isdispaly);
                    tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof ViewHolder) {
                    ViewHolder itemHolder = (ViewHolder) holder;
                    // Clears the recycled cell's old bitmap so the previous product's image does
                    // not show while the new one loads.
                    itemHolder.iv.setImageBitmap(null);
                    ImageLoaderUtil.displayImage(list_product.get(position).getGoodsImg(), itemHolder.iv);
                    itemHolder.tx.setText(list_product.get(position).getGoodsName());
                    itemHolder.tv_marketPrice.setText(list_product.get(position).getShopPrice() + "");//售价
                    itemHolder.tv_saleNum.setText(list_product.get(position).getSaleNum() + "人付款");
                    itemHolder.tv_coupon.setVisibility(list_product.get(position).getIsCoupon() ? View.VISIBLE : View.GONE);
                    if (list_product.get(position).getIsVideo()) {
                        itemHolder.fiv_isdispaly.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.fiv_isdispaly.setVisibility(View.GONE);
                    }
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Once a page has come back empty, the footer text switches to the load_all
                    // string.
                    if (is_all) {
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    }
                }
            }

            @Override
            public int getItemCount() {
                // one extra slot for the footer
                count = list_product == null ? 0 : list_product.size() + 1;
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                // With 6 products, positions 0 to 5 are type 0 and position 6 is the footer, type
                // 1.
                return position == list_product.size() ? 1 : 0;
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                    // footer spans the full row
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // With 6 products, position 6 returns the span count of 2 and fills
                            // the row; every other position takes one column.
                            return (position == list_product.size()) ? gridLayoutManager.getSpanCount() : 1;
                        }
                    });
                }
            }
        });
        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // Taps on the footer position are ignored.
                if (position == list_product.size()) {
                    return;
                }
                UIHelper.showProductDetail(XianhuoActivity.this, list_product.get(position).getGoodsId());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The footer is reset to its text state first unless a fetch is pending, so the
                // progress view shows only while a fetch started by loadMore is running.
                if (!loading) loadCommit();
                // canScrollVertically(1) returning false means the bottom of the list has been
                // reached.
                if (!is_all && !loading && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    /**
     * Shows the footer's text view and hides its progress layout, and does nothing while the
     * footer has not been created yet.
     */
    private void loadCommit() {
        if (footerHolder == null) return;
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * Called only from the scroll listener once the bottom is reached. It shows progress, sets
     * loading so that later scroll events wait, moves to the next page and reuses initData to
     * fetch it.
     */
    private void loadMore() {
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        page++;
        initData();
    }


    /**
     * tv_load is the footer's text state and ll_load its progress state; loadCommit and loadMore
     * show one and hide the other.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_load;
        LinearLayout ll_load;

        public FooterHolder(View view) {
            super(view);
            tv_load = (TextView) view.findViewById(R.id.tv_load);
            ll_load = (LinearLayout) view.findViewById(R.id.ll_load);
        }
    }

    @Override
    protected void initData() {
        // Sends the stored token and the current page number as a string.
        ApiClient.getXianhuo(this, MyShare.get(this).getString("token"), page + "", new Network.OnNetNorkResultListener<ProductListBean>() {
            @Override
            public void onNetworkResult(String tag, ProductListBean bean, ResponseInfo<String> info) throws JSONException {
                // An empty page marks the list complete, so the scroll listener stops asking for
                // more.
                if (bean.getData().getGoodsPage().getData().size() == 0) is_all = true;
                for (ProductListBean.Data.GoodsPage.Data2 model : bean.getData().getGoodsPage().getData()) {
                    list_product.add(model);
                }
                // Cleared before notifying so that the next scroll event may fetch again.
                loading = false;
                // The first page gets a full refresh. Later pages notify the inserted range and
                // rebind the footer, with change animations off, so cells do not cross-fade.
                if (page == 1) {
                    is_all = bean.getData().getGoodsPage().getData().size() == 0;
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    int added = bean.getData().getGoodsPage().getData().size();
                    // If the list held 10 items and 6 arrive, the size becomes 16: the inserted
                    // range starts at 10 and covers 6, and the footer, now at position 16, is
                    // rebound so it can show the load_all text.
                    rv.getAdapter().notifyItemRangeInserted(list_product.size() - added, added);
                    rv.getAdapter().notifyItemChanged(list_product.size());
                }
                // Puts the footer back in its text state now that the fetch has finished.
                loadCommit();
            }
        });
    }
}
