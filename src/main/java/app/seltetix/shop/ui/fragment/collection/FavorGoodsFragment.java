/*
 * The goods favourites tab fills FavorFragment's list page by page from getFavorGoodsList.
 * onResume goes back to page 1, clears the list, turns load-more back on and fetches. Each later
 * load-more raises the page before fetching. Rows show the image, name and price, and open the
 * product by its goods id.
 */
package app.seltetix.shop.ui.fragment.collection;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.Paging;
import app.seltetix.shop.bean.FavorGoodsBean;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

/**
 * CollectionActivity's goods tab: the user's favourite goods, paged. A row opens the product; in
 * edit mode each row shows a delete button that cancels that favourite.
 */
public class FavorGoodsFragment extends FavorFragment<FavorGoodsBean.Goods> {

    /**
     * Next page to request; set back to 1 on every resume.
     */
    private int page = 1;

    public FavorGoodsFragment() {
        super(R.layout.item_favor_goods, true, "0");
    }

    public static FavorGoodsFragment newInstance() {
        return new FavorGoodsFragment();
    }

    @Override
    protected void bind(ViewHolder holder, FavorGoodsBean.Goods goods) {
        holder.show(goods.getGoodsImg(), goods.getGoodsName());
        holder.tv_price.setText("¥" + goods.getShopPrice());
    }

    @Override
    protected void open(FavorGoodsBean.Goods goods) {
        UIHelper.showProductDetail(getContext(), goods.getGoodsId());
    }

    @Override
    protected int favoriteId(FavorGoodsBean.Goods goods) {
        return goods.getFavoriteId();
    }

    @Override
    protected void loadMore() {
        page++;
        getData();
    }

    /**
     * Reloads from page 1 on every resume, so a favourite cancelled on the product page is gone.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        list.clear();
        // Turned back on at every resume, whatever earlier loads had set it to.
        adapter.setLoadMoreAble(true);
        // Redrawn empty before the request, so old rows do not linger while page 1 loads.
        adapter.notifyDataSetChanged();
        getData();
    }

    private void getData() {
        // The page is sent as a string; the callback ignores answers that arrive after the
        // fragment has left its activity.
        ApiClient.getFavorGoodsList(getContext(), MyShare.get(getContext()).getString("token"), page + "", new Network.OnNetNorkResultListener<FavorGoodsBean>() {
            @Override
            public void onNetworkResult(String tag, FavorGoodsBean bean, ResponseInfo<String> info) throws JSONException {
                if (getContext() == null) return;
                // A missing data part passes null to Paging.addPage instead of throwing here.
                Paging.addPage(adapter, list, bean.getData() == null ? null : bean.getData().getData());
                showNull();
            }
        });
    }
}
