package app.seltetix.shop.adapter.RecyclerViewAdapter;

import java.util.List;

/**
 * Paging of a RecyclerViewAdapter's list.
 */
public final class Paging {

    private Paging() {
    }

    /**
     * Appends one loaded page to the adapter's list; a missing or empty page ends the paging.
     */
    public static <T> void addPage(RecyclerViewAdapter<?, T> adapter, List<T> list, List<T> page) {
        if (page == null || page.isEmpty()) {
            adapter.setLoadMoreAble(false);
        } else {
            list.addAll(page);
        }
        adapter.notifyDataSetChanged();
        adapter.loadCommit();
    }
}
