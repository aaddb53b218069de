package app.seltetix.shop.view.ScrollPickerView;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a ScrollPickerView, built with ScrollPickerAdapterBuilder. Blank rows (bound with null)
 * pad both ends, so that the first and the last value can reach the selected slot:
 * selectedItemOffset rows before the values and visibleItemNumber - selectedItemOffset - 1 after.
 * Data value i is at adapter position i + selectedItemOffset.
 */
public class ScrollPickerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Called with the centre row once the picker comes to rest on it. */
    public interface OnScrollListener {
        void onScrolled(View centerView);
    }

    private final Context context;
    private List<T> dataList = new ArrayList<>();
    private int selectedItemOffset = 0;
    private int visibleItemNumber = 3;
    private int divideLineColor = Color.parseColor("#eeeeee");
    private IViewProvider<T> viewProvider;
    private OnScrollListener onScrollListener;

    private ScrollPickerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewProvider.resLayout(), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int index = position - selectedItemOffset;
        T data = index >= 0 && index < dataList.size() ? dataList.get(index) : null;
        viewProvider.onBindView(holder.itemView, data);
    }

    @Override
    public int getItemCount() {
        return dataList.size() + visibleItemNumber - 1;
    }

    int getSelectedItemOffset() {
        return selectedItemOffset;
    }

    int getVisibleItemNumber() {
        return visibleItemNumber;
    }

    int getDivideLineColor() {
        return divideLineColor;
    }

    void updateView(View itemView, boolean isCenter) {
        viewProvider.updateView(itemView, isCenter);
    }

    void notifyCenter(View centerView) {
        if (onScrollListener != null) {
            onScrollListener.onScrolled(centerView);
        }
    }

    /** Builds a ScrollPickerAdapter. */
    public static class ScrollPickerAdapterBuilder<T> {
        private final ScrollPickerAdapter<T> adapter;

        public ScrollPickerAdapterBuilder(Context context) {
            adapter = new ScrollPickerAdapter<>(context);
        }

        public ScrollPickerAdapterBuilder<T> setDataList(List<T> dataList) {
            adapter.dataList.clear();
            adapter.dataList.addAll(dataList);
            return this;
        }

        /** How many rows above the selected slot, e.g. 1 of 3 visible rows puts it in the middle. */
        public ScrollPickerAdapterBuilder<T> selectedItemOffset(int offset) {
            adapter.selectedItemOffset = offset;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> visibleItemNumber(int number) {
            adapter.visibleItemNumber = number;
            return this;
        }

        /** Colour of the two lines around the selected slot, e.g. "#eeeeee". */
        public ScrollPickerAdapterBuilder<T> setDivideLineColor(String color) {
            adapter.divideLineColor = Color.parseColor(color);
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setItemViewProvider(IViewProvider<T> viewProvider) {
            adapter.viewProvider = viewProvider;
            return this;
        }

        public ScrollPickerAdapterBuilder<T> setOnScrolledListener(OnScrollListener listener) {
            adapter.onScrollListener = listener;
            return this;
        }

        public ScrollPickerAdapter<T> build() {
            return adapter;
        }
    }
}
