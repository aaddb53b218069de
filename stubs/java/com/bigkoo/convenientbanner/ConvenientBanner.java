/*
 * Stands in for com.bigkoo.convenientbanner.ConvenientBanner 2.1.x (the library is not served by
 * any registry): the members the app calls, on an androidx ViewPager.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that pages through one holder view per item of its list, with dots, optional looping,
 * timed auto-turning and item clicks reporting the data index. The list is kept, not copied:
 * callers fill it later and call notifyDataSetChanged().
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /** Where the dots sit along the bottom edge. */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** Pages per data item when looping; the pager starts in the middle. */
    private static final int LOOP_FACTOR = 300;

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final List<ImageView> dots = new ArrayList<>();
    private final BannerAdapter adapter = new BannerAdapter();

    private CBViewHolderCreator holderCreator;
    private List<T> datas = new ArrayList<>();
    private int[] pageIndicatorId;
    private boolean canLoop = true;
    private OnItemClickListener onItemClickListener;

    private boolean turning;
    private boolean canTurn;
    private long autoTurningTime;
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning || getRealCount() < 2) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        indicatorLayout.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(indicatorLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        viewPager.setAdapter(adapter);
        notifyDataSetChanged();
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        this.pageIndicatorId = pageIndicatorId;
        buildDots();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
        lp.removeRule(ALIGN_PARENT_LEFT);
        lp.removeRule(ALIGN_PARENT_RIGHT);
        lp.removeRule(CENTER_HORIZONTAL);
        switch (align) {
            case ALIGN_PARENT_LEFT:
                lp.addRule(ALIGN_PARENT_LEFT);
                break;
            case ALIGN_PARENT_RIGHT:
                lp.addRule(ALIGN_PARENT_RIGHT);
                break;
            default:
                lp.addRule(CENTER_HORIZONTAL);
                break;
        }
        indicatorLayout.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        notifyDataSetChanged();
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /** Rebuilds pages and dots from the list, back on its first item. */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        buildDots();
        viewPager.setCurrentItem(isLooping() ? getRealCount() * (LOOP_FACTOR / 2) : 0, false);
        updateDots();
    }

    /** Turns to the next page every autoTurningTime ms until stopTurning(). */
    public ConvenientBanner startTurning(long autoTurningTime) {
        removeCallbacks(turnTask);
        this.autoTurningTime = autoTurningTime;
        canTurn = true;
        turning = true;
        postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        canTurn = false;
        removeCallbacks(turnTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger on the banner holds the timer; lifting it resumes turning if it was on.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && canTurn) {
            turning = false;
            removeCallbacks(turnTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && canTurn) {
            startTurning(autoTurningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (canTurn) {
            startTurning(autoTurningTime);
        }
    }

    private int getRealCount() {
        return datas == null ? 0 : datas.size();
    }

    private boolean isLooping() {
        return canLoop && getRealCount() > 1;
    }

    private int toRealPosition(int position) {
        int count = getRealCount();
        return count == 0 ? 0 : position % count;
    }

    private void buildDots() {
        indicatorLayout.removeAllViews();
        dots.clear();
        if (pageIndicatorId == null || pageIndicatorId.length < 2) {
            return;
        }
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getRealCount(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            indicatorLayout.addView(dot);
            dots.add(dot);
        }
        updateDots();
    }

    private void updateDots() {
        if (pageIndicatorId == null || pageIndicatorId.length < 2 || dots.isEmpty()) {
            return;
        }
        int current = toRealPosition(viewPager.getCurrentItem());
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == current ? pageIndicatorId[1] : pageIndicatorId[0]);
        }
    }

    /** One page per adapter position; the holder binds the data item it maps to. */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? getRealCount() * LOOP_FACTOR : getRealCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int realPosition = toRealPosition(position);
            View itemView = LayoutInflater.from(container.getContext())
                    .inflate(holderCreator.getLayoutId(), container, false);
            Holder<T> holder = holderCreator.createHolder(itemView);
            holder.updateUI(datas.get(realPosition));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Pages are rebuilt on every notifyDataSetChanged: the list may have new items.
            return POSITION_NONE;
        }
    }
}
