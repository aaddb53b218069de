/*
 * Passes every touch event that the RecyclerView routes here through a gesture detector. A
 * finished tap or a long press is mapped back to the child under the finger, and from there to its
 * holder, before the abstract callback runs. It never intercepts, so rows and scrolling still get
 * their events. Subclasses implement both callbacks and register the listener on the same
 * RecyclerView given to the constructor.
 */
package app.seltetix.shop.adapter.RecyclerViewAdapter;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's rows into onItemClick / onItemLongClick with the
 * row's holder and adapter position. Add it with addOnItemTouchListener.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                RecyclerView.ViewHolder holder = holderAt(e);
                if (holder != null) {
                    // getAdapterPosition is NO_POSITION (-1) when the holder's data has changed
                    // and no layout pass has run yet; the value is passed on unchecked.
                    onItemClick(holder, holder.getAdapterPosition());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                RecyclerView.ViewHolder holder = holderAt(e);
                if (holder != null) {
                    onItemLongClick(holder, holder.getAdapterPosition());
                }
            }
        });
    }

    private RecyclerView.ViewHolder holderAt(MotionEvent e) {
        // Coordinates are relative to the RecyclerView, which matches the events an item touch
        // listener receives.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Taps on empty space or between rows find no child, so no callback runs.
        return child == null ? null : recyclerView.getChildViewHolder(child);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // false lets the stream go on to the children and to scrolling, while the detector still
        // sees each event and can recognise gestures.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // RecyclerView calls this only after an intercept, and onInterceptTouchEvent never
        // intercepts.
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh, int position);

    public abstract void onItemLongClick(RecyclerView.ViewHolder vh, int position);
}
