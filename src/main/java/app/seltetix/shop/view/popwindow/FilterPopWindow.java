/*
 * The constructor derives the starting choice, wires grid taps, reset and confirm to the shared
 * chosen index, and shows the window at once. ChildAdapter draws each cell by comparing its
 * position with chosen, so every change is followed by notifyDataSetChanged. confirm is the only
 * place that writes to the beans and builds the map handed to the callback.
 */
package app.seltetix.shop.view.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.CategoriesBean;

/**
 * Full-screen filter showing every sub-category of one category; it opens when built. One
 * sub-category can be chosen (tapping the chosen one clears it), reset clears the choice, confirm
 * marks the children's selected flags and hands back the id map with this category's ids
 * replaced by the choice. The caller closes it with onDismiss().
 */
public class FilterPopWindow {

    /** Receives the new selection: category id to true for each chosen sub-category. */
    public interface onMeanCallBack {
        void transmitData(Map<Integer, Boolean> categoryIds);
    }

    private final Activity activity;
    private final List<CategoriesBean.Data.ChildList> childList;
    /**
     * The caller's map. It may be null and is never changed here, because confirm works on a copy.
     */
    private final Map<Integer, Boolean> categoryIds;
    private final PopupWindow popupWindow;
    private final BaseAdapter adapter;
    /**
     * Index into childList, or -1 when nothing is chosen.
     */
    private int chosen = -1;
    private onMeanCallBack meanCallBack;

    public FilterPopWindow(Activity activity, List<CategoriesBean.Data.ChildList> childList,
                           Map<Integer, Boolean> categoryIds, String title) {
        this.activity = activity;
        this.childList = childList;
        this.categoryIds = categoryIds;
        // The starting choice is the first child that is flagged selected and whose id is a key of
        // the map. A flagged child whose id is absent does not count.
        for (int i = 0; i < childList.size(); i++) {
            CategoriesBean.Data.ChildList child = childList.get(i);
            if (child.isSelected() && categoryIds != null && categoryIds.containsKey(child.getCatId())) {
                chosen = i;
                break;
            }
        }

        View content = View.inflate(activity, R.layout.pop_filter, null);
        ((TextView) content.findViewById(R.id.tv_pop_title)).setText(title);
        GridView gridView = content.findViewById(R.id.gv_pop_filter);
        adapter = new ChildAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the chosen cell clears it, and tapping another cell moves the choice.
                // With chosen 2, a tap on 2 gives -1 and a tap on 4 gives 4.
                chosen = chosen == position ? -1 : position;
                adapter.notifyDataSetChanged();
            }
        });
        content.findViewById(R.id.tv_pop_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chosen = -1;
                adapter.notifyDataSetChanged();
            }
        });
        content.findViewById(R.id.tv_pop_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // Fills the screen, and the last argument makes the window focusable.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Shown on the activity's decor view at its top-end corner with no offset.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.END, 0, 0);
    }

    public void setOnMeanCallBack(onMeanCallBack meanCallBack) {
        this.meanCallBack = meanCallBack;
    }

    /** Closes the window. */
    public void onDismiss() {
        popupWindow.dismiss();
    }

    private void confirm() {
        // A null map starts the result empty.
        Map<Integer, Boolean> result = categoryIds == null ? new HashMap<Integer, Boolean>() : new HashMap<>(categoryIds);
        for (int i = 0; i < childList.size(); i++) {
            CategoriesBean.Data.ChildList child = childList.get(i);
            // Every child's id is removed first, so this category's earlier ids go while other
            // categories' entries stay. Example: {5: true, 9: true} with children 9 and 10 and
            // index 1 chosen gives {5: true, 10: true}.
            result.remove(child.getCatId());
            // The selected flags are written onto the caller's beans in place, so the next window
            // built from the same list starts from this choice.
            child.setSelected(i == chosen);
        }
        if (chosen >= 0) {
            result.put(childList.get(chosen).getCatId(), true);
        }
        if (meanCallBack != null) {
            meanCallBack.transmitData(result);
        }
    }

    /** One cell per sub-category, marked when chosen. */
    private class ChildAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return childList.size();
        }

        @Override
        public Object getItem(int position) {
            return childList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, so both its background and text colour are set again on
            // every call.
            View cell = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.item_filter_item, parent, false);
            TextView tv = cell.findViewById(R.id.tv_filter_item);
            tv.setText(childList.get(position).getCatName());
            boolean on = position == chosen;
            cell.findViewById(R.id.ll_filter_item).setBackgroundResource(on ? R.drawable.bg_corner_red_empty : R.drawable.bg_corner_f4f4f4_2);
            tv.setTextColor(activity.getResources().getColor(on ? R.color.red_theme : R.color.black));
            return cell;
        }
    }
}
