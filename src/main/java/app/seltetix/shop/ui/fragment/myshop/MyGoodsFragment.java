/*
 * Lists the goods of one shop category as a single column of cards, with a loading footer after
 * the last card, fetching them page by page from ApiClient.getMyGoods. initView builds the adapter
 * and a scroll listener. onResume starts page 1 whenever the stored token differs from the one
 * last used, and reaching the bottom calls loadMore, which bumps page and calls getdata. getdata
 * appends each page to list_product, the list that the adapter, span lookup and click handlers all
 * index into, and sets is_all once a page comes back empty. Goods posted on EventBus replace their
 * row or are added at the top, and tapping a row opens its edit screen.
 */
package app.seltetix.shop.ui.fragment.myshop;

import android.os.Bundle;
import android.util.Log;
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
import app.seltetix.shop.bean.IndexGoodsListBean;
import app.seltetix.shop.bean.ShopDetailBean;
import app.seltetix.shop.dialog.MessageDialog;
import app.seltetix.shop.ui.base.BaseFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class MyGoodsFragment extends BaseFragment {

    private LinearLayout ll_null;
    private RecyclerView rv;

    /**
     * shopId and catId are read from the arguments in initView and sent with every page request.
     */
    private String shopId = "";
    private String catId = "";
    /**
     * Backing list for the adapter: positions 0 to size-1 are goods, and position size is the
     * footer.
     */
    private List<IndexGoodsListBean.Data.Goods> list_product = new ArrayList<>();
    /**
     * Set each time the adapter creates a footer view; loadCommit and loadMore toggle its views,
     * so they act on the most recently created footer.
     */
    private FooterHolder footerHolder;
    private int count;
    /**
     * Page number of the latest request: it starts at 1, loadMore increments it before fetching,
     * and onResume resets it.
     */
    private int page = 1;
    /**
     * True from loadMore until a response arrives, so the scroll listener does not request further
     * pages in the meantime.
     */
    private Boolean loading = false;
    /**
     * Set once a page comes back empty; after that the footer shows load_all and no more pages are
     * requested until page 1 is loaded again.
     */
    private Boolean is_all = false;
    /**
     * The token last used for a load; onResume compares the stored token against it.
     */
    private String token = "";
    private MessageDialog messageDialog;
    private ArrayList<ShopDetailBean.DataBean.ShopcatsBean> shopcats;

    /**
     * Used when the system re-creates the fragment; initView then reads the values saved in the
     * arguments.
     */
    public MyGoodsFragment() {
    }

    /**
     * The values are kept in the arguments, so a fragment that the system re-creates reads the
     * same ones.
     */
    public MyGoodsFragment(String shopId, String catId, ArrayList<ShopDetailBean.DataBean.ShopcatsBean> shopcats) {
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        bundle.putString("catId", catId);
        bundle.putSerializable("shopcats", shopcats);
        setArguments(bundle);
    }

    public static MyGoodsFragment newInstance(String shopId, String catId, ArrayList<ShopDetailBean.DataBean.ShopcatsBean> shopcats) {
        return new MyGoodsFragment(shopId, catId, shopcats);
    }


    @Override
    protected void initView(View view) {
        shopId = getArguments().getString("shopId");
        catId = getArguments().getString("catId");
        shopcats = (ArrayList<ShopDetailBean.DataBean.ShopcatsBean>) getArguments().getSerializable("shopcats");
        ll_null = view.findViewById(R.id.ll_null);
        rv = view.findViewById(R.id.rv);
        // A grid with one span makes a plain vertical list; the span lookup below still gives the
        // footer the full width.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false));
        rv.setAdapter(new RecyclerView.Adapter() {


            @Override
            public int getItemViewType(int position) {
                // The row after the last goods is the footer (type 1); every other row is a goods
                // row (type 0).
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
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mygoods, parent, false);
                    return new ViewHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                    // Only the holder created most recently is kept.
                    footerHolder = new FooterHolder(view);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) holder;
                    // Clears the picture left by a recycled row, so it does not show while the new
                    // image loads.
                    viewHolder.iv.setImageBitmap(null);
                    ImageLoaderUtil.displayImage(list_product.get(position).getGoodsImg(), viewHolder.iv);
                    // Each marker follows a flag: tv_sale shows when isSale is 0, tv_status when
                    // goodsStatus is 0, and tv_status2 together with ic_msg when goodsStatus is
                    // -1.
                    viewHolder.tv_sale.setVisibility(list_product.get(position).getIsSale() == 0 ? View.VISIBLE : View.GONE);
                    viewHolder.tv_status.setVisibility(list_product.get(position).getGoodsStatus() == 0 ? View.VISIBLE : View.GONE);
                    viewHolder.tv_status2.setVisibility(list_product.get(position).getGoodsStatus() == -1 ? View.VISIBLE : View.GONE);
                    viewHolder.ic_msg.setVisibility(list_product.get(position).getGoodsStatus() == -1 ? View.VISIBLE : View.GONE);
                    viewHolder.tv_name.setText(list_product.get(position).getGoodsName());
                    viewHolder.tv_stock.setText("库存:" + list_product.get(position).getGoodsStock());
                    viewHolder.tv_prize.setText(list_product.get(position).getShopPrice());
                    viewHolder.fiv_isdispaly.setVisibility(list_product.get(position).getIsVideo() ? View.VISIBLE : View.GONE);
                    viewHolder.ic_msg.setOnClickListener(v -> {
                        if (messageDialog == null) {
                            messageDialog = new MessageDialog(getContext());
                        }
                        // The position is read at click time rather than captured at bind time,
                        // because rows shift when upDate inserts at 0. NO_POSITION means the row
                        // is being removed or laid out again.
                        int pos = viewHolder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                        messageDialog.show(list_product.get(pos).getMessages().getMsgContent());
                    });
                    viewHolder.itemView.setOnClickListener(v -> {
                        int pos = viewHolder.getAdapterPosition();
                        // A position equal to the list size is the footer, which has no goods to
                        // edit.
                        if (pos == RecyclerView.NO_POSITION || pos == list_product.size()) return;
                        UIHelper.showEditGoods(getContext(), shopcats, list_product.get(pos));
                    });
                    // Row heights are reset to WRAP_CONTENT on every bind, for goods and footer
                    // alike.
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (is_all) {//如果加载到了最后一页
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    } else {
                        // loadText is the footer's text from its layout, restored whenever more
                        // pages can still load.
                        footerHolder.tv_load.setText(footerHolder.loadText);
                    }
                }
            }

            @Override
            public int getItemCount() {
                // One extra item is counted for the footer: 10 goods give 11 items, with the
                // footer at position 10. The total is also kept in count.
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
                            // The footer spans all columns and each goods row takes one; with this
                            // fragment's single column, both come to 1.
                            return position == list_product.size() ? gridLayoutManager.getSpanCount() : 1;
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {

                ImageView iv;

                TextView tv_sale;

                TextView tv_name, tv_delivery, tv_stock, tv_prize, tv_status, tv_status2, ic_msg;

                FontIconView fiv_isdispaly;

                public ViewHolder(@NonNull View view) {
                    super(view);
                    iv = view.findViewById(R.id.iv);
                    tv_sale = view.findViewById(R.id.tv_sale);
                    tv_name = view.findViewById(R.id.tv_name);
                    tv_delivery = view.findViewById(R.id.tv_delivery);
                    tv_stock = view.findViewById(R.id.tv_stock);
                    tv_prize = view.findViewById(R.id.tv_prize);
                    tv_status = view.findViewById(R.id.tv_status);
                    tv_status2 = view.findViewById(R.id.tv_status2);
                    ic_msg = view.findViewById(R.id.ic_msg);
                    fiv_isdispaly = view.findViewById(R.id.fiv_isdispaly);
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
    }

    private void loadCommit() {
        // Before the footer has been created there is nothing to reset.
        if (footerHolder == null) return;
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    private void loadMore() {
        // Swaps the footer text for the ll_load view while the next page loads.
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        // page moves ahead before getdata, which sends it with the request.
        page++;
        getdata();
    }

    private void getdata() {
        // The token is read fresh for each request, and an empty string is sent when none is
        // stored.
        String token = MyShare.get(getContext()).getString("token");
        if (token == null) token ="";
        ApiClient.getMyGoods(getContext(), token, shopId, catId, page + "", new Network.OnNetNorkResultListener<IndexGoodsListBean>() {
            @Override
            public void onNetworkResult(String err, IndexGoodsListBean netResult, ResponseInfo<String> responseInfo) throws JSONException {
                // An empty page means no further pages; is_all stays set for the rest of this
                // list.
                if (netResult.getData().getData2().size() == 0) {
                    is_all = true;
                }
                for (IndexGoodsListBean.Data.Goods goods : netResult.getData().getData2()) {
                    // Each page is appended after what is already loaded, in the order the server
                    // returned it.
                    list_product.add(goods);
                }
                loading = false;
                // ll_null shows only when nothing has been loaded at all, not when a later page is
                // empty.
                ll_null.setVisibility(list_product.size() == 0 ? View.VISIBLE : View.GONE);
                // For page 1, is_all follows whether that page was empty.
                if (page == 1) {
                    is_all = netResult.getData().getData2().size() == 0;
                    // For page 1 the whole list is rebound, because onResume cleared it before the
                    // fetch.
                    rv.getAdapter().notifyDataSetChanged();
                } else {
                    ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    // With change animations off, the footer rebind does not cross-fade. 'added'
                    // counts the rows just appended: with 20 goods loaded and 10 new ones, rows 20
                    // to 29 are inserted, and the footer, now at 30, is rebound to update its
                    // text.
                    int added = netResult.getData().getData2().size();
                    rv.getAdapter().notifyItemRangeInserted(list_product.size() - added, added);
                    rv.getAdapter().notifyItemChanged(list_product.size());
                }
                // Puts the footer back to its text, whichever branch ran.
                loadCommit();
            }
        });
    }

    @Override
    protected void initData(View view) {
        // Subscribes upDate to EventBus events; onDestroy removes the subscription.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing loads while no token is stored.
        if (MyShare.get(getContext()).getString("token") == null) return;
        // A changed token restarts from page 1 with an emptied list, so rows loaded under the
        // previous token are dropped before the new fetch.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in initData.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void upDate(IndexGoodsListBean.Data.Goods goods) {
        Log.d("TAG", "upDate: " + new Gson().toJson(goods));
        if (goods.getShopCatId1() != Integer.parseInt(catId)) return;
        for (int i = 0; i < list_product.size(); i++) {
            if (list_product.get(i).getGoodsId() == goods.getGoodsId()) {
                list_product.remove(i);
                list_product.add(i, goods);
                rv.getAdapter().notifyItemChanged(i);
                rv.scrollToPosition(i);
                return;
            }
        }
        list_product.add(0, goods);
        rv.getAdapter().notifyItemInserted(0);
        rv.scrollToPosition(0);
    }

    /**
     * Holder for the footer row. loadText keeps the text tv_load has in its layout, so the footer
     * can return to it after showing load_all.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        TextView tv_load;
        LinearLayout ll_load;
        CharSequence loadText;

        public FooterHolder(View view) {
            super(view);
            tv_load = view.findViewById(R.id.tv_load);
            ll_load = view.findViewById(R.id.ll_load);
            loadText = tv_load.getText();
        }
    }
}
