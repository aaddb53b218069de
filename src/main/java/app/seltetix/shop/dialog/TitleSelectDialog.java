package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;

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
        DialogWindow.setUp(this, R.layout.dialog_title_select, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);

        ((TextView) findViewById(R.id.tv_title)).setText(title);
        DialogWindow.closeOn(this, R.id.tv_cancel);
        DialogWindow.capHeight(findViewById(R.id.ll_content), 3, 4);
        ListView lv_select = findViewById(R.id.lv_select);
        lv_select.setAdapter(new QuickAdapter<SelectData>(getContext(), R.layout.item_title_select, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, SelectData data) {
                helper.setText(R.id.tv_icon, data.icon)
                        .setVisible(R.id.tv_icon, !TextUtils.isEmpty(data.icon))
                        .setText(R.id.tv_select, data.str);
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
