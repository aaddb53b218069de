/*
 * Moves a text view by following a touch in raw screen coordinates and clamps its position to the
 * parent. ACTION_DOWN records the start point and stops the parent from intercepting. Each
 * ACTION_MOVE shifts the view by the change since the previous event, and UP or CANCEL hands
 * touches back to the parent.
 */
package app.seltetix.shop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text label the user drags with one finger over its parent (e.g. a name over a picture). It
 * stays inside the parent's bounds.
 */
public class DragView extends AppCompatTextView {

    /**
     * Raw position of the last handled event; raw coordinates keep the deltas steady while the
     * view moves under the finger.
     */
    private float lastX;
    private float lastY;

    public DragView(Context context) {
        super(context);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                lastX = event.getRawX();
                lastY = event.getRawY();
                moveBy(dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(float dx, float dy) {
        float x = getX() + dx;
        float y = getY() + dy;
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // Clamps x to 0 through parent width minus own width: in a 300 px parent, a 100 px
            // label stays within 0..200, and a label wider than its parent stays at 0.
            x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
            y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        }
        setX(x);
        setY(y);
    }
}
