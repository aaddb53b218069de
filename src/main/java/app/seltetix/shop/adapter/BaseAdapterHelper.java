/*
 * Wraps one inflated row for a ListView-style adapter and caches child lookups, so each id is
 * searched once per row. get reuses the helper stored in a recycled view's tag when its layout id
 * matches; otherwise it inflates a new row that tags itself. Either way it then stamps the current
 * position. The setters find a child through the cache and return the helper, so calls chain, e.g.
 * helper.setText(a, "x").setVisible(b, false).
 */
package app.seltetix.shop.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The row of a QuickAdapter: inflates the layout once, keeps its child views by id and sets their
 * text, colours, backgrounds, visibility and click listeners.
 */
public class BaseAdapterHelper {

    /**
     * Child views by id, filled lazily by getView(int). An id that findViewById cannot find is
     * stored as null and searched again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Root of the inflated row; its tag points back to this helper.
     */
    private final View convertView;
    /**
     * Lets get refuse to reuse a row that was inflated from a different layout.
     */
    private final int layoutId;
    /**
     * Overwritten on every get, so it is the position the row was last bound to.
     */
    private int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.layoutId = layoutId;
        // attachToRoot is false: the parent only supplies layout params, and the adapter view adds
        // the row itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get reads this tag when the row comes back as convertView.
        convertView.setTag(this);
    }

    /**
     * The helper of convertView when it holds this layout, else a newly inflated one.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        BaseAdapterHelper helper;
        // A row from layout A handed back for layout B fails the id check and leads to a fresh
        // inflation rather than a reuse.
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper
                && ((BaseAdapterHelper) convertView.getTag()).layoutId == layoutId) {
            helper = (BaseAdapterHelper) convertView.getTag();
        } else {
            helper = new BaseAdapterHelper(context, parent, layoutId);
        }
        // Also set on reuse, so a recycled helper never reports its earlier row's position.
        helper.position = position;
        return helper;
    }

    /**
     * The cast is not checked here; a wrong V fails with ClassCastException where the caller
     * assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /**
     * The row's root view.
     */
    public View getView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        // setText and setTextColor need the id to name a TextView or subclass, and a missing id
        // throws NullPointerException.
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * VISIBLE when visible, else GONE.
     */
    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
