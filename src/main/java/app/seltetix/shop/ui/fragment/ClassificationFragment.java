/*
 * Two linked lists: a ListView of top categories and a GridView of the chosen category's children.
 * Both adapters read the shared categories field and the index current. Tapping a category sets
 * current and refreshes both lists. The grid has no copy of its own, because children() derives
 * its contents from current on every call. getCategories replaces the list from the server when
 * the view is created and on resume(), and sets current back to 0 when it falls out of range.
 */
package app.seltetix.shop.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.CategoriesBean;
import app.seltetix.shop.ui.base.BaseFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 分类 (MainActivity's second tab): the goods categories on the left, the chosen one's
 * sub-categories on the right; a sub-category opens its goods in the search screen.
 */
public class ClassificationFragment extends BaseFragment {
    private ListView lv_category;
    private GridView gv_child;
    /**
     * Replaced as a whole on each successful load, not edited in place; both adapters read it
     * through this field, so they see the new list.
     */
    private List<CategoriesBean.Data> categories = new ArrayList<>();
    /**
     * Index of the chosen top category.
     */
    private int current = 0;

    public static ClassificationFragment newInstance() {
        return new ClassificationFragment();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_classification;
    }

    @Override
    protected void initView(View view) {
        lv_category = view.findViewById(R.id.lv_category);
        gv_child = view.findViewById(R.id.gv_child);
        // An inline adapter with no view holder; getView inflates a fresh row on each call.
        lv_category.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return categories.size();
            }

            @Override
            public Object getItem(int position) {
                return categories.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) View.inflate(getContext(), R.layout.item_category_name, null);
                tv.setText(categories.get(position).getCatName());
                // The chosen category is white with red text, the others grey.
                tv.setBackgroundColor(ContextCompat.getColor(getContext(), position == current ? R.color.white : R.color.shop_bg));
                tv.setTextColor(ContextCompat.getColor(getContext(), position == current ? R.color.colorPrimary : R.color.text_black1));
                return tv;
            }
        });
        // Both adapters are notified: the left one to move the highlight, and the grid because
        // children() now reads a different category.
        lv_category.setOnItemClickListener((parent, v, position, id) -> {
            current = position;
            ((BaseAdapter) lv_category.getAdapter()).notifyDataSetChanged();
            ((BaseAdapter) gv_child.getAdapter()).notifyDataSetChanged();
        });
        gv_child.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return children().size();
            }

            @Override
            public Object getItem(int position) {
                return children().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) View.inflate(getContext(), R.layout.item_category_name, null);
                tv.setText(children().get(position).getCatName());
                return tv;
            }
        });
        // Reads children() at click time, matching what the grid shows, and passes the category id
        // to the search screen as a string.
        gv_child.setOnItemClickListener((parent, v, position, id) ->
                UIHelper.showSearch(getContext(), children().get(position).getCatId() + ""));
    }

    /**
     * Returns a new empty list while nothing is loaded or the chosen category has no child list,
     * so the grid's count is 0 instead of failing; for example, with categories empty and current
     * 0, the test 0 >= 0 gives the empty list.
     */
    private List<CategoriesBean.Data.ChildList> children() {
        if (current >= categories.size() || categories.get(current).getChildList() == null)
            return new ArrayList<>();
        return categories.get(current).getChildList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData(View view) {
        getCategories();
    }

    /**
     * Called by MainActivity when this tab is selected: reloads the categories.
     */
    public void resume() {
        // Skipped before initView has set lv_category, or while detached, since the callback
        // notifies the adapters set in initView.
        if (getContext() != null && lv_category != null) getCategories();
    }

    private void getCategories() {
        ApiClient.getProductCategories(getContext(), new Network.OnNetNorkResultListener<CategoriesBean>() {
            @Override
            public void onNetworkResult(String url, CategoriesBean bean, ResponseInfo<String> info) throws JSONException {
                // An answer that comes after the fragment has left its context, or that has no
                // data, leaves the old lists as they were.
                if (getContext() == null || bean == null || bean.getData() == null) return;
                categories = bean.getData();
                // Keeps the choice across reloads while it is still in range; for example, current
                // 5 with only 3 categories back becomes 0.
                if (current >= categories.size()) current = 0;
                ((BaseAdapter) lv_category.getAdapter()).notifyDataSetChanged();
                ((BaseAdapter) gv_child.getAdapter()).notifyDataSetChanged();
            }
        });
    }
}
