package app.seltetix.shop.ui.fragment.collection;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.FavorShopsBean;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

/**
 * CollectionActivity's shops tab: the user's favourite shops (one unpaged list). A row opens the
 * shop; in edit mode each row shows a delete button that cancels that favourite.
 */
public class FavorShopsFragment extends FavorFragment<FavorShopsBean.Shop> {

    public FavorShopsFragment() {
        super(R.layout.item_favor_shop, false, "1");
    }

    public static FavorShopsFragment newInstance() {
        return new FavorShopsFragment();
    }

    @Override
    protected void bind(ViewHolder holder, FavorShopsBean.Shop shop) {
        holder.show(shop.getShopImg(), shop.getShopName());
    }

    @Override
    protected void open(FavorShopsBean.Shop shop) {
        UIHelper.showShop(getContext(), shop.getShopId() + "");
    }

    @Override
    protected int favoriteId(FavorShopsBean.Shop shop) {
        return shop.getFavoriteId();
    }

    /**
     * Reloads on every resume, so a favourite cancelled on the shop page is gone.
     */
    @Override
    public void onResume() {
        super.onResume();
        ApiClient.getFavorShopsList(getContext(), MyShare.get(getContext()).getString("token"), new Network.OnNetNorkResultListener<FavorShopsBean>() {
            @Override
            public void onNetworkResult(String tag, FavorShopsBean bean, ResponseInfo<String> info) throws JSONException {
                if (getContext() == null) return;
                list.clear();
                if (bean.getData() != null) {
                    list.addAll(bean.getData());
                }
                showNull();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
