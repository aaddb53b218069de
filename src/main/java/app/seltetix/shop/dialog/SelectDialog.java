/*
 * Shows a bottom sheet list of strings with a cancel button and reports taps by position to
 * OnItemClickListener. The array can be swapped with changeList before or after the dialog is
 * shown, because the adapter reads the field on every call. After layout, the list area is capped
 * at three quarters of a screen value but never enlarged.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;

import app.seltetix.shop.utils.DisplayUtil;

public class SelectDialog extends Dialog {
    ListView lv_select;
    private String[] list;
    private OnItemClickListener onItemClickListener;

    public SelectDialog(@NonNull Context context, String[] list, OnItemClickListener onItemClickListener) {
        super(context, R.style.SpecDialog);
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Before onCreate, lv_select is still null, so only the field changes and the adapter built
     * later reads the new array. After onCreate, the adapter is notified so it redraws from the
     * new array.
     */
    public void changeList(String[] list) {
        this.list = list;
        if (lv_select != null) {
            ((BaseAdapter) lv_select.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }


    private void initView() {
        // Cancel only dismisses; no callback is made.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        lv_select = findViewById(R.id.lv_select);
        lv_select.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.length;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                View inflate = View.inflate(getContext(), R.layout.item_dia_sel, null);
                ((TextView) inflate.findViewById(R.id.tv_select)).setText(list[i]);
                return inflate;
            }
        });

        // Reports only the position, which indexes the current list array. The dialog stays open,
        // so the listener must close it if needed.
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(i);
                }
            }
        });

        final LinearLayout ll_content = findViewById(R.id.ll_content);
        // Runs after layout so the natural height is known. Content taller than three quarters of
        // the second DisplayUtil value is clamped to that height at the measured width. With 2000
        // the cap is 1500, so 1800 becomes 1500 and 1200 is left alone.
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                int height = ll_content.getHeight();
                int width = ll_content.getWidth();
                int screenHeight = DisplayUtil.getScreenRelatedInformation(getContext())[1] * 3 / 4;
                if (height > screenHeight) {
                    ll_content.setLayoutParams(new FrameLayout.LayoutParams(width, screenHeight));
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
