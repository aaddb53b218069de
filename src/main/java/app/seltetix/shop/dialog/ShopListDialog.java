package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.FavorShopsBean;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.DisplayUtil;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Bottom sheet of the shop button on the goods pages: the user's shops (the favourite shops list,
 * loaded each time the sheet opens). Picking one opens that shop's home page.
 */
public class ShopListDialog extends Dialog {

    private List<FavorShopsBean.Shop> list = new ArrayList<>();
    private ListView lv_shop;
    private TextView tv_empty;

    public ShopListDialog(@NonNull Context context) {
        super(context, R.style.SpecDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop_list);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        final LinearLayout ll_content = findViewById(R.id.ll_content);
        // A long list is held to three fifths of the screen height.
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                int maxHeight = DisplayUtil.getScreenRelatedInformation(getContext())[1] * 3 / 5;
                if (ll_content.getHeight() > maxHeight) {
                    ll_content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
                }
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_empty = findViewById(R.id.tv_empty);
        lv_shop = findViewById(R.id.lv_shop);
        lv_shop.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView != null ? convertView : View.inflate(getContext(), R.layout.item_shop_list, null);
                ImageView iv = v.findViewById(R.id.iv);
                iv.setImageBitmap(null);
                ImageLoaderUtil.displayImage(list.get(position).getShopImg(), iv);
                ((TextView) v.findViewById(R.id.tv_name)).setText(list.get(position).getShopName());
                return v;
            }
        });
        lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                UIHelper.showShop(getContext(), list.get(position).getShopId() + "");
            }
        });
    }

    /**
     * Each opening reloads the list, so shops added or removed meanwhile show.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ApiClient.getFavorShopsList(getContext(), MyShare.get(getContext()).getString("token"), new Network.OnNetNorkResultListener<FavorShopsBean>() {
            @Override
            public void onNetworkResult(String tag, FavorShopsBean bean, ResponseInfo<String> info) throws JSONException {
                list.clear();
                if (bean.getData() != null) {
                    list.addAll(bean.getData());
                }
                tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                ((BaseAdapter) lv_shop.getAdapter()).notifyDataSetChanged();
            }
        });
    }
}
