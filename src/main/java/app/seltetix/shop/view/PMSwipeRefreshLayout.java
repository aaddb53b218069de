/*
 * Decides, per gesture, whether the refresh layout may take the touch stream. ACTION_DOWN records
 * the start point and clears the flag. Each move then compares sideways and vertical travel from
 * that point. Once a move is judged sideways, every later move in the same gesture returns false
 * without asking the base layout again. UP or CANCEL clears the flag.
 */
package app.seltetix.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout that leaves sideways drags to its content (pagers, horizontal lists):
 * once a gesture moves more sideways than down, it no longer takes that gesture for a refresh.
 */
public class PMSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Scaled touch slop in pixels. Sideways travel must exceed it before a drag can count as
     * horizontal.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public PMSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public PMSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Cleared on each new down so one gesture's decision never carries into the next.
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Example with a slop of 16: dx 20 and dy 8 marks the drag horizontal. dx 20 and
                // dy 25, or a tie of dx 20 and dy 20, falls through to the base layout.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
            default:
                break;
        }
        // Down, up, cancel and any move not yet judged horizontal all reach the base layout, so it
        // sees the gesture from its start.
        return super.onInterceptTouchEvent(ev);
    }
}
