/*
 * Gives each grid cell margins so that the gaps between columns come out equal. Each cell's left
 * and right share of the spacing is split by its column index, with an option to also pad the
 * outer edges.
 */
package app.seltetix.shop.adapter.RecyclerViewAdapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view); // item position

        int column = position % spanCount; // item column

        if (includeEdge) {
            // With 3 columns and spacing 30, columns 0, 1 and 2 get left/right 30/10, 20/20 and
            // 10/30, so each inner gap is 30 and both edges are 30; integer division truncates
            // uneven splits.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only the first row gets top spacing while every row gets bottom spacing, so vertical
            // gaps stay one spacing wide.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // The same case without edges gives 0/20, 10/10 and 20/0, leaving only inner gaps;
            // below, every row but the first gets top spacing.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
