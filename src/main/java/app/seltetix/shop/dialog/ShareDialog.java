package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;

/**
 * Bottom sheet of the order export screens: how to hand the order list out. The tapped position
 * goes to the listener after the sheet closes: 0 the PDF to WeChat, 1 the picture to Moments, 2 the
 * picture to QQ, 3 save the PDF.
 */
public class ShareDialog extends Dialog {

    private OnShareClickListener onShareClickListener;

    public ShareDialog(@NonNull Context context, OnShareClickListener onShareClickListener) {
        super(context, R.style.SpecDialog);
        this.onShareClickListener = onShareClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindow.setUp(this, R.layout.dialog_share_order, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);

        DialogWindow.closeOn(this, R.id.tv_cancel);
        GridView gv = findViewById(R.id.gv);
        String[] share_str = getContext().getResources().getStringArray(R.array.order_share_str);
        fillGrid(gv, share_str, share_str.length);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onShareClickListener != null) {
                    onShareClickListener.onClick(position);
                }
            }
        });
    }

    /**
     * Fills the grid with count share targets, one column each: the texts with the share_icon
     * pictures.
     */
    static void fillGrid(GridView gv, final String[] texts, final int count) {
        final Context context = gv.getContext();
        TypedArray ta = context.getResources().obtainTypedArray(R.array.share_icon);
        final int[] icons = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            icons[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        gv.setNumColumns(count);
        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = View.inflate(context, R.layout.item_share, null);
                ((ImageView) v.findViewById(R.id.iv)).setImageResource(icons[position]);
                ((TextView) v.findViewById(R.id.tv)).setText(texts[position]);
                return v;
            }
        });
    }

    public interface OnShareClickListener {
        /** platformType: 0 WeChat (PDF), 1 Moments (picture), 2 QQ (picture), 3 save the PDF. */
        void onClick(int platformType);
    }
}
