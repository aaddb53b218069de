/*
 * Stands in for com.yjn.swipelistview.swipelistviewlibrary.widget.SwipeMenuListView (the
 * swipe-menu list library was never published): the members the app calls.
 */
package com.yjn.swipelistview.swipelistviewlibrary.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows reveal their swipe menu when swiped left. Tapping a menu button calls the
 * listener with the row and the button index; the menu closes unless the listener returns true.
 * Taps on a row's content still reach setOnItemClickListener; any tap while a menu is open only
 * closes it.
 */
public class SwipeMenuListView extends ListView {

    /** Called when a swipe-menu button is tapped; return true to keep the menu open. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_SCROLL = 2;

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private int touchState = STATE_NONE;
    private boolean ignoreGesture;
    private float downX;
    private float downY;
    private float startOffset;
    private RowLayout touchRow;
    private RowLayout openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                touchState = STATE_NONE;
                ignoreGesture = false;
                touchRow = rowAt((int) downX, (int) downY);
                if (openRow != null && (openRow != touchRow || !openRow.isOnMenu(downX))) {
                    // Any touch outside the open menu just closes it.
                    openRow.close(true);
                    openRow = null;
                    ignoreGesture = true;
                    return true;
                }
                startOffset = touchRow == null ? 0 : touchRow.getOffset();
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                if (ignoreGesture) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchState == STATE_NONE) {
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                            && touchRow != null && touchRow.getMenuWidth() > 0) {
                        touchState = STATE_SWIPE;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else if (Math.abs(dy) > touchSlop) {
                        touchState = STATE_SCROLL;
                    }
                }
                if (touchState == STATE_SWIPE) {
                    touchRow.setOffset(startOffset + dx);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (ignoreGesture) {
                    ignoreGesture = false;
                    return true;
                }
                if (touchState == STATE_SWIPE) {
                    touchState = STATE_NONE;
                    if (touchRow.getOffset() < -touchRow.getMenuWidth() / 2f) {
                        touchRow.open();
                        openRow = touchRow;
                    } else {
                        touchRow.close(true);
                        if (openRow == touchRow) {
                            openRow = null;
                        }
                    }
                    return true;
                }
                touchState = STATE_NONE;
                return super.dispatchTouchEvent(ev);
            }
            default:
                return ignoreGesture || super.dispatchTouchEvent(ev);
        }
    }

    private RowLayout rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof RowLayout ? (RowLayout) child : null;
    }

    private void onMenuButtonClick(RowLayout row, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            row.close(true);
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    /** Wraps each row of the caller's adapter with its swipe menu. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new RowLayout(getContext(), content, menu);
            }
            if (row.position != position) {
                row.close(false);
                if (openRow == row) {
                    openRow = null;
                }
            }
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * A row: the caller's content view across the full width, and its menu buttons laid out just
     * past the right edge. Both slide left by the current offset.
     */
    private class RowLayout extends ViewGroup {
        final View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        int position = -1;
        private float offset;
        private ValueAnimator animator;

        RowLayout(Context context, View content, SwipeMenu menu) {
            super(context);
            this.content = content;
            this.menu = menu;
            addView(content);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.setBackground(item.getBackground());
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuButtonClick(RowLayout.this, index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(menuView);
        }

        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        float getOffset() {
            return offset;
        }

        boolean isOnMenu(float x) {
            return offset < 0 && x >= getWidth() + offset;
        }

        void setOffset(float value) {
            offset = Math.max(-getMenuWidth(), Math.min(0, value));
            content.setTranslationX(offset);
            menuView.setTranslationX(offset);
        }

        void open() {
            animateTo(-getMenuWidth());
        }

        void close(boolean animate) {
            if (animate) {
                animateTo(0);
            } else {
                if (animator != null) {
                    animator.cancel();
                }
                setOffset(0);
            }
        }

        private void animateTo(float target) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(offset, target);
            animator.setDuration(150);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                    lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            menuView.layout(width, 0, width + getMenuWidth(), height);
        }
    }
}
