package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.List;

/**
 * Bottom sheet with a title and a list of choices, each an optional icon glyph and a text (e.g. a
 * goods category, a delivery time, or "rename"/"delete" for a category). Picking one closes the
 * sheet and hands its position and data to the listener.
 */
public class TitleSelectDialog extends Dialog {

    private String title;
    private List<SelectData> list;
    private OnSelectListener onSelectListener;

    public TitleSelectDialog(@NonNull Context context, String title, List<SelectData> list, OnSelectListener onSelectListener) {
        super(context, R.style.SpecDialog);
        this.title = title;
        this.list = list;
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_title_select);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final LinearLayout ll_content = findViewById(R.id.ll_content);
        // A long list is held to three quarters of the screen height.
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                int maxHeight = DisplayUtil.getScreenRelatedInformation(getContext())[1] * 3 / 4;
                if (ll_content.getHeight() > maxHeight) {
                    ll_content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
                }
            }
        });
        ListView lv_select = findViewById(R.id.lv_select);
        lv_select.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView != null ? convertView : View.inflate(getContext(), R.layout.item_title_select, null);
                TextView tv_icon = v.findViewById(R.id.tv_icon);
                tv_icon.setText(list.get(position).icon);
                tv_icon.setVisibility(TextUtils.isEmpty(list.get(position).icon) ? View.GONE : View.VISIBLE);
                ((TextView) v.findViewById(R.id.tv_select)).setText(list.get(position).str);
                return v;
            }
        });
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(position, list.get(position));
                }
            }
        });
    }

    /**
     * One choice: icon is an icon-font glyph (may be empty), str the text shown.
     */
    public static class SelectData {
        public String icon;
        public String str;

        public SelectData(String icon, String str) {
            this.icon = icon;
            this.str = str;
        }
    }

    public interface OnSelectListener {
        void onSelect(int position, SelectData data);
    }
}
