/*
 * dispatchTouchEvent sorts each gesture by state. It stays NONE until movement passes the slop.
 * SLIDE takes the gesture from the list and moves the touched row with translationX. SCROLL leaves
 * the gesture to ListView. IGNORE swallows the rest of a gesture that met a removal animation. On
 * release, finishSlide either animates the row back or slides it out. The animating flag blocks
 * all touches until the slide-out ends, and only then is the listener called.
 */
package app.seltetix.shop.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be slid sideways to remove them: a row dragged past half its width,
 * or flung, slides out and the RemoveListener gets the direction and the row's position; the row
 * then comes back into place, and the listener decides whether it is really removed. A shorter
 * drag slides the row back. Taps and vertical scrolling work as in any ListView.
 */
public class SlideCutListView extends ListView {

    /** The way a row left the list. */
    public enum RemoveDirection {
        RIGHT, LEFT
    }

    /** Called after a row was slid out. */
    public interface RemoveListener {
        void removeItem(RemoveDirection direction, int position);
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_SLIDE = 1;
    private static final int STATE_SCROLL = 2;
    /**
     * Kept until the next ACTION_DOWN that arrives while no animation runs.
     */
    private static final int STATE_IGNORE = 3;

    private final int touchSlop;
    private final int minFlingVelocity;
    private RemoveListener removeListener;

    private int state = STATE_NONE;
    private float downX;
    private float downY;
    private int slidePosition = INVALID_POSITION;
    private View slideView;
    private VelocityTracker velocityTracker;
    private boolean animating;

    public SlideCutListView(Context context) {
        this(context, null);
    }

    public SlideCutListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideCutListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Eight times the system minimum, so only a fast flick counts. If that minimum were 50
        // px/s, the threshold would be 400 px/s.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any event during an animation, a down included, sets IGNORE. So even after the animation
        // ends, that gesture's remaining moves and its up stay swallowed until a fresh down.
        if (animating || (state == STATE_IGNORE && ev.getActionMasked() != MotionEvent.ACTION_DOWN)) {
            state = STATE_IGNORE;
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                state = STATE_NONE;
                downX = ev.getX();
                downY = ev.getY();
                slidePosition = pointToPosition((int) downX, (int) downY);
                // The on-screen child for the touched position. It is null when the down lands
                // outside every row, and then no slide can start.
                slideView = slidePosition == INVALID_POSITION ? null : getChildAt(slidePosition - getFirstVisiblePosition());
                // The tracker from the previous gesture is recycled before a new one is obtained.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                // The down always reaches ListView, so taps, press state and scrolling behave
                // normally until a slide is decided.
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (state == STATE_NONE) {
                    // Example with a slop of 16: dx 30 and dy 10 starts a slide, while dx 10 and
                    // dy 30 becomes a scroll. Either choice holds for the rest of the gesture.
                    if (slideView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        state = STATE_SLIDE;
                        // A copy of this move, turned into a cancel, makes ListView drop its own
                        // handling, since it will not see the rest of the gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else if (Math.abs(dy) > touchSlop) {
                        state = STATE_SCROLL;
                    }
                }
                if (state == STATE_SLIDE) {
                    // The row follows the finger. Its offset is the total sideways travel since
                    // the down.
                    slideView.setTranslationX(dx);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_SLIDE) {
                    state = STATE_NONE;
                    float velocityX = 0;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                        // Velocity in pixels per second.
                        velocityTracker.computeCurrentVelocity(1000);
                        velocityX = velocityTracker.getXVelocity();
                    }
                    // A cancel counts as not released, so the row always slides back.
                    finishSlide(ev.getActionMasked() == MotionEvent.ACTION_UP, velocityX);
                    return true;
                }
                state = STATE_NONE;
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void finishSlide(boolean released, float velocityX) {
        final View view = slideView;
        final int position = slidePosition;
        float dx = view.getTranslationX();
        int width = getWidth();
        // Example with width 1000 and a fling threshold of 400: dx 600 slides out, and so does dx
        // 200 at +900 px/s. dx 200 at −900 px/s, a flick against the drag, slides back.
        boolean out = released && (Math.abs(dx) > width / 2f
                || (Math.abs(velocityX) > minFlingVelocity && Math.signum(velocityX) == Math.signum(dx)));
        if (!out) {
            // Clearing the listener stops an earlier slide-out's end handler, which the view's
            // animator keeps, from running on this return.
            view.animate().translationX(0).setDuration(150).setListener(null).start();
            return;
        }
        final RemoveDirection direction = dx > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT;
        // Blocks touches until the slide-out ends.
        animating = true;
        view.animate().translationX(dx > 0 ? width : -width).setDuration(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        view.animate().setListener(null);
                        // The row is put back at zero before the listener runs, so the view is
                        // never left off screen. Whether the item goes is up to the listener.
                        view.setTranslationX(0);
                        if (removeListener != null) {
                            // The position is the one captured at the gesture's down.
                            removeListener.removeItem(direction, position);
                        }
                    }
                }).start();
    }
}
