/*
 * Measuring one row fixes itemHeight, which makes the view exactly visibleItemNumber rows tall and
 * places the slot and its lines. A scroll listener restyles rows on every scroll step and calls
 * settle when scrolling goes idle. settle either smooth-scrolls the nearest row into the slot,
 * which ends in another idle and so another settle, or restyles and reports that row.
 * scrollToPosition only sets a flag; the next onLayout consumes it and posts settle.
 */
package app.seltetix.shop.view.ScrollPickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A scrolling picker: a vertical list (the caller sets a LinearLayoutManager) showing
 * visibleItemNumber rows of its ScrollPickerAdapter, with the selected slot selectedItemOffset
 * rows from the top between two divider lines. When scrolling stops, the nearest row snaps into
 * the slot and is reported to the adapter's OnScrollListener; rows are restyled through the
 * IViewProvider as they enter and leave the slot. scrollToPosition works as on any RecyclerView
 * and reports the row that lands in the slot.
 */
public class ScrollPickerView extends RecyclerView {

    private final Paint linePaint = new Paint();
    private final float lineWidth;
    /**
     * Zero means no row has been measured yet. onMeasure keeps the base size, and draw and settle
     * do nothing until it is set.
     */
    private int itemHeight;
    /**
     * Set by scrollToPosition and cleared by the next onLayout, which then posts a settle.
     */
    private boolean settleAfterLayout;

    /**
     * Kept in a field so removeCallbacks can drop a pending run before posting again, leaving at
     * most one queued.
     */
    private final Runnable settleTask = new Runnable() {
        @Override
        public void run() {
            settle();
        }
    };

    public ScrollPickerView(@NonNull Context context) {
        this(context, null);
    }

    public ScrollPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollPickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // At least one pixel. On a screen of density 2 the lines are 2 px thick.
        lineWidth = Math.max(1f, getResources().getDisplayMetrics().density);
        linePaint.setStrokeWidth(lineWidth);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // A settle that snaps by smoothScrollBy leads to another idle state, and this
                    // second settle finds distance 0 and reports the row.
                    settle();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                restyle();
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Cleared so the new adapter's row is measured afresh on the next measure pass.
        itemHeight = 0;
        super.setAdapter(adapter);
        requestLayout();
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // The jump only happens at the next layout, so the settle waits for onLayout and does not
        // run against the rows still on screen.
        settleAfterLayout = true;
        requestLayout();
    }

    private ScrollPickerAdapter<?> pickerAdapter() {
        Adapter adapter = getAdapter();
        return adapter instanceof ScrollPickerAdapter ? (ScrollPickerAdapter<?>) adapter : null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        ScrollPickerAdapter<?> adapter = pickerAdapter();
        // With no picker adapter or no rows, the base measurement stands.
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (itemHeight == 0) {
            // One row, measured as it will be laid out, gives the height of every row.
            View row = adapter.createViewHolder(this, adapter.getItemViewType(0)).itemView;
            ViewGroup.LayoutParams lp = row.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    getPaddingLeft() + getPaddingRight(), lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width);
            int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    0, lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height);
            row.measure(childWidthSpec, childHeightSpec);
            itemHeight = row.getMeasuredHeight();
        }
        // Example: rows of 40 px, 3 visible and no padding give a height of 120 px.
        if (itemHeight > 0) {
            setMeasuredDimension(getMeasuredWidth(),
                    itemHeight * adapter.getVisibleItemNumber() + getPaddingTop() + getPaddingBottom());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        restyle();
        if (settleAfterLayout) {
            settleAfterLayout = false;
            removeCallbacks(settleTask);
            // post runs settle on a later pass of the main loop, after this layout has returned
            // and the children sit in their new places.
            post(settleTask);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        ScrollPickerAdapter<?> adapter = pickerAdapter();
        if (adapter == null || itemHeight == 0) {
            return;
        }
        linePaint.setColor(adapter.getDivideLineColor());
        float top = slotTop();
        float bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        // The lower line is raised by lineWidth so it stays inside the slot. With a slot top of
        // 40, itemHeight 40 and lineWidth 2, the lines lie at y 40 and y 78.
        canvas.drawLine(0, bottom - lineWidth, getWidth(), bottom - lineWidth, linePaint);
    }

    private int slotTop() {
        ScrollPickerAdapter<?> adapter = pickerAdapter();
        // Example: top padding 0, offset 1 and itemHeight 40 put the slot top at 40.
        return getPaddingTop() + (adapter == null ? 0 : adapter.getSelectedItemOffset()) * itemHeight;
    }

    /** The row whose top is nearest the selected slot's top. */
    private View centerChild() {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        int slot = slotTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Rows are compared by their top edge. Because the test is strict, a tie keeps the
            // earlier child.
            int distance = Math.abs(child.getTop() - slot);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private void restyle() {
        ScrollPickerAdapter<?> adapter = pickerAdapter();
        if (adapter == null) {
            return;
        }
        View center = centerChild();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            adapter.updateView(child, child == center);
        }
    }

    /** Snaps the nearest row into the slot, or reports it once it is there. */
    private void settle() {
        ScrollPickerAdapter<?> adapter = pickerAdapter();
        View center = centerChild();
        if (adapter == null || center == null || itemHeight == 0) {
            return;
        }
        int distance = center.getTop() - slotTop();
        // Example: a centre row top of 52 against a slot at 40 scrolls by 12. At an end of the
        // list, where it cannot move that way, the current row is reported instead of asking for a
        // scroll.
        if (distance != 0 && canScrollVertically(distance > 0 ? 1 : -1)) {
            smoothScrollBy(0, distance);
            return;
        }
        restyle();
        adapter.notifyCenter(center);
    }
}
