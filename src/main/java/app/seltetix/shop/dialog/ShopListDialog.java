/*
 * Creates the list views once in onCreate with an empty adapter. On each onStart it asks ApiClient
 * for the favourite shops with the stored token and fills the adapter and the empty label from the
 * reply. A tap dismisses the sheet and opens the shop through UIHelper, passing the shop id as a
 * string. onStart follows onCreate on the first show, so adapter and tv_empty exist when the
 * request is made.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;
import app.seltetix.shop.bean.FavorShopsBean;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Bottom sheet of the shop button on the goods pages: the user's shops (the favourite shops list,
 * loaded each time the sheet opens). Picking one opens that shop's home page.
 */
public class ShopListDialog extends Dialog {

    private QuickAdapter<FavorShopsBean.Shop> adapter;
    private TextView tv_empty;

    public ShopListDialog(@NonNull Context context) {
        super(context, R.style.SpecDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindow.setUp(this, R.layout.dialog_shop_list, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);

        DialogWindow.capHeight(findViewById(R.id.ll_content), 3, 5);
        DialogWindow.closeOn(this, R.id.tv_close);
        tv_empty = findViewById(R.id.tv_empty);
        // Built without a list, so the sheet shows no rows until the first reply arrives.
        adapter = new QuickAdapter<FavorShopsBean.Shop>(getContext(), R.layout.item_shop_list) {
            @Override
            protected void convert(BaseAdapterHelper helper, FavorShopsBean.Shop shop) {
                ImageView iv = helper.getView(R.id.iv);
                // Clearing the bitmap first stops a recycled row from showing the previous shop's
                // picture while the new one loads.
                iv.setImageBitmap(null);
                ImageLoaderUtil.displayImage(shop.getShopImg(), iv);
                helper.setText(R.id.tv_name, shop.getShopName());
            }
        };
        ListView lv_shop = findViewById(R.id.lv_shop);
        lv_shop.setAdapter(adapter);
        lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // Concatenating with "" turns the numeric id into the string showShop takes, e.g.
                // 42 becomes "42".
                UIHelper.showShop(getContext(), adapter.getItem(position).getShopId() + "");
            }
        });
    }

    /**
     * Each opening reloads the list, so shops added or removed meanwhile show.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The token is read from MyShare on every show, so a login change between showings is used
        // by the next request.
        ApiClient.getFavorShopsList(getContext(), MyShare.get(getContext()).getString("token"), new Network.OnNetNorkResultListener<FavorShopsBean>() {
            @Override
            public void onNetworkResult(String tag, FavorShopsBean bean, ResponseInfo<String> info) throws JSONException {
                // A reply with null data counts as no shops: old rows are cleared and the empty
                // label is shown.
                adapter.replaceAll(bean.getData() == null ? new ArrayList<FavorShopsBean.Shop>() : bean.getData());
                tv_empty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
