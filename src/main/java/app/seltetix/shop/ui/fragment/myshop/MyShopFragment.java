/*
 * Lists one shop category's goods in a two-column grid, fetched page by page from
 * ApiClient.getMyShopGoods, with a loading footer after them that spans the full width. initView
 * builds the adapter, a scroll listener that calls loadMore at the bottom, and a touch listener
 * that opens a goods detail screen by id. onResume starts page 1 whenever the stored token differs
 * from the one last used. getdata appends each page to list_product, which the adapter, span
 * lookup and click handler all index into, and sets is_all once a page comes back empty.
 */
package app.seltetix.shop.ui.fragment.myshop;

import android.os.Bundle;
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

public class MyShopFragment extends BaseFragment {


    private LinearLayout ll_null;
    private RecyclerView rv;

    /**
     * shopId and catId are read from the arguments in initView and go with each page request.
     */
    private String shopId = "";
    private String catId = "";
    /**
     * Backing list for the grid: positions below its size are goods, and position size is the
     * footer.
     */
    private List<IndexGoodsListBean.Data.Goods> list_product = new ArrayList<>();
    /**
     * Holder of the most recently created footer, whose views loadCommit and loadMore toggle.
     */
    private FooterHolder footerHolder;
    private int count;
    /**
     * Page number of the latest request: it starts at 1, loadMore increments it before fetching,
     * and onResume resets it.
     */
    private int page = 1;
    /**
     * True from loadMore until the response arrives, which stops the scroll listener from
     * requesting more pages in the meantime.
     */
    private Boolean loading = false;
    /**
     * Set once an empty page arrives; from then on the footer reads load_all and no pages are
     * requested until page 1 is loaded again.
     */
    private Boolean is_all = false;
    /**
     * Token last used to load; onResume compares the stored token against it.
     */
    private String token = "";

    public MyShopFragment() {
    }

    /**
     * shopId and catId are kept in the arguments, so a fragment that the system re-creates reads
     * the same ones.
     */
    public MyShopFragment(String shopId, String catId) {
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        bundle.putString("catId", catId);
        setArguments(bundle);
    }

    public static MyShopFragment newInstance(String shopId, String catId) {
        return new MyShopFragment(shopId, catId);
    }

    @Override
    protected void initView(View view) {
        shopId = getArguments().getString("shopId");
        catId = getArguments().getString("catId");
        ll_null = view.findViewById(R.id.ll_null);
        rv = view.findViewById(R.id.rv);
        // Two columns; the span lookup below widens the footer to cover both.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        rv.setAdapter(new RecyclerView.Adapter() {


            @Override
            public int getItemViewType(int position) {
                // The row after the last goods is the footer (type 1); the rest are goods rows
                // (type 0).
                if (position == list_product.size()) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
                    // Clears a recycled row's old picture until the new image loads.
                    viewHolder.iv.setImageBitmap(null);
                    ImageLoaderUtil.displayImage(list_product.get(position).getGoodsImg(), viewHolder.iv);
                    // Badges follow flags: iv_tjcp shows when isRecom is 1, iv_hot when isHotSale
                    // is 1, and iv_jrtj when isPartner is 0.
                    viewHolder.iv_tjcp.setVisibility(list_product.get(position).getIsRecom() == 1 ? View.VISIBLE : View.GONE);
                    viewHolder.iv_hot.setVisibility(list_product.get(position).getIsHotSale() == 1 ? View.VISIBLE : View.GONE);
                    viewHolder.iv_jrtj.setVisibility(list_product.get(position).getIsPartner() == 0 ? View.VISIBLE : View.GONE);
                    viewHolder.tx.setText(list_product.get(position).getGoodsName());
                    viewHolder.tv_marketPrice.setText(list_product.get(position).getShopPrice() + "");
                    viewHolder.tv_saleNum.setText(list_product.get(position).getSaleNum() + "人付款");
                    viewHolder.tv_coupon.setVisibility(list_product.get(position).isCoupon()?View.VISIBLE:View.GONE);
                    viewHolder.fiv_isdispaly.setVisibility(list_product.get(position).getIsVideo() ? View.VISIBLE : View.GONE);
                    // Height is reset to WRAP_CONTENT on each bind, for goods rows and footer
                    // alike.
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (is_all) {//如果加载到了最后一页
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    } else {
                        footerHolder.tv_load.setText(footerHolder.loadText);
                    }
                }
            }

            @Override
            public int getItemCount() {
                // One extra item is counted for the footer: 7 goods give 8 items, with the footer
                // at position 7. The total is also stored in count.
                count = list_product == null ? 0 : list_product.size() + 1;
                return count;
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // With two columns and 5 goods, positions 0 to 4 take one column each
                            // and the footer at 5 takes both, so it sits on its own row.
                            return position == list_product.size() ? gridLayoutManager.getSpanCount() : 1;
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {

                ImageView iv, iv_tjcp, iv_hot, iv_jrtj;

                TextView tx;

                TextView tv_marketPrice, tv_consumer_market_price, tv_saleNum, tv_coupon;

                FontIconView fiv_isdispaly;

                public ViewHolder(@NonNull View view) {
                    super(view);
                    iv = view.findViewById(R.id.iv);
                    iv_tjcp = view.findViewById(R.id.iv_tjcp);
                    iv_hot = view.findViewById(R.id.iv_hot);
                    iv_jrtj = view.findViewById(R.id.iv_jrtj);
                    tx = view.findViewById(R.id.tv_name);
                    tv_marketPrice = view.findViewById(R.id.tv_marketPrice);
                    tv_consumer_market_price = view.findViewById(R.id.tv_consumer_market_price);
                    tv_saleNum = view.findViewById(R.id.tv_saleNum);
                    fiv_isdispaly = view.findViewById(R.id.fiv_isdispaly);
                    tv_coupon=view.findViewById(R.id.tv_coupon);
                }
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a page is loading, a scroll state change resets the footer to its text.
                // The spinner only comes back when a new page is requested below.
                // canScrollVertically(1) is false once the bottom is reached.
                if (!loading) loadCommit();
                if (!is_all && !loading && !recyclerView.canScrollVertically(1)) {//如果加载到目前最后一页且没有正在加载
                    loadMore();
                }
            }
        });

        // The listener passes the touched row's position; long presses do nothing.
        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // A tap on the footer, at the position equal to the list size, opens nothing.
                if (position == list_product.size()) return;
                // The detail screen is opened with the goods id only.
                UIHelper.showMyProductDetail(getContext(), list_product.get(position).getGoodsId());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

            }
        });
    }

    private void loadCommit() {
        // Nothing to reset before the footer exists.
        if (footerHolder == null) return;
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    private void loadMore() {
        // Shows ll_load in place of the footer text while the page loads.
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        // page advances before getdata, which sends it with the request.
        page++;
        getdata();
    }

    private void getdata() {
        // The token is read fresh for each request; an empty string is sent when none is stored.
        String token = MyShare.get(getContext()).getString("token");
        if (token == null) token = "";
        ApiClient.getMyShopGoods(getContext(), token, shopId, catId, page + "", new Network.OnNetNorkResultListener<IndexGoodsListBean>() {
            @Override
            public void onNetworkResult(String err, IndexGoodsListBean netResult, ResponseInfo<String> responseInfo) throws JSONException {
                // An empty page ends paging; is_all stays set until page 1 is loaded again.
                if (netResult.getData().getData2().size() == 0) {
                    is_all = true;
                }
                // start is the first new position. With 20 goods loaded and 10 arriving, rows 20
                // to 29 are inserted, and the footer, now at 30, is rebound to update its text.
                int start = list_product.size();
                for (IndexGoodsListBean.Data.Goods goods : netResult.getData().getData2()) {
                    list_product.add(goods);
                }
                loading = false;
                // ll_null shows only when no goods are loaded at all.
                ll_null.setVisibility(list_product.size() == 0 ? View.VISIBLE : View.GONE);
                // For page 1, is_all follows whether that page was empty, which also clears it
                // after a reload.
                if (page == 1) {
                    is_all = netResult.getData().getData2().size() == 0;
                    // Page 1 rebinds everything, since onResume emptied the list before fetching.
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    // The new rows are inserted before the footer, which is then rebound.
                    rv.getAdapter().notifyItemRangeInserted(start, list_product.size() - start);
                    rv.getAdapter().notifyItemChanged(list_product.size());
                }
                // Restores the footer text after either branch.
                loadCommit();
            }
        });
    }


    @Override
    protected void initData(View view) {


    }

    @Override
    public void onResume() {
        super.onResume();
        // With no token stored, nothing loads.
        if (MyShare.get(getContext()).getString("token") == null) return;
        // A changed token restarts from page 1 with an emptied list, dropping rows loaded under
        // the previous token before the new fetch.
        if (!token.equals(MyShare.get(getContext()).getString("token"))) {
            token = MyShare.get(getContext()).getString("token");
            page = 1;
            list_product.clear();
            rv.getAdapter().notifyDataSetChanged();
            getdata();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_product;
    }

    /**
     * Footer holder. loadText keeps tv_load's text from the layout, so the footer can return to it
     * after showing load_all.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        TextView tv_load;
        LinearLayout ll_load;
        CharSequence loadText;

        public FooterHolder(View view) {
            super(view);
            tv_load = view.findViewById(R.id.tv_load);
            loadText = tv_load.getText();
            ll_load = view.findViewById(R.id.ll_load);
        }
    }

}
