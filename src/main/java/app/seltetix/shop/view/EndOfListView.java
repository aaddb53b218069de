package app.seltetix.shop.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the end of its list in view: whenever its adapter gets more rows (the
 * newest entries come last), it scrolls to the last row. Changes that keep or shrink the row count
 * leave the scroll position alone.
 */
public class EndOfListView extends ListView {

    private ListAdapter observedAdapter;
    private int lastCount;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showEndIfGrown();
        }
    };

    public EndOfListView(Context context) {
        super(context);
    }

    public EndOfListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndOfListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(observer);
        }
        super.setAdapter(adapter);
        observedAdapter = adapter;
        lastCount = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            showEndIfGrown();
        }
    }

    private void showEndIfGrown() {
        final int count = observedAdapter.getCount();
        if (count > lastCount) {
            post(new Runnable() {
                @Override
                public void run() {
                    setSelection(count - 1);
                }
            });
        }
        lastCount = count;
    }
}
