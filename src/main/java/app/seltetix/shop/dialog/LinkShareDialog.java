/*
 * Bottom sheet that shares a link, title and description through one of three targets. It reuses
 * the dialog_share_img layout and the share_str and share_icon arrays, and shows their first three
 * entries in a three-column grid. Tapping position 0, 1 or 2 calls shareWx, sharePyq or shareQQ on
 * ShareUtil with the stored values. The tap does not dismiss the dialog.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.utils.ShareUtil;

public class LinkShareDialog extends Dialog {
    private String[] share_str;
    private int[] share_icon;
    private GridView gridView;

    private TextView tv_cancel;

    private String url;
    private  String title;
    private  String description;

    /**
     * Only stores the values. They are first read when a grid item is tapped.
     */
    public LinkShareDialog(@NonNull Context context, String url, String title, String description) {
        super(context, R.style.SpecDialog);
        this.url=url;
        this.title=title;
        this.description=description;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_img);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        this.tv_cancel=findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        share_str= getContext().getResources().getStringArray(R.array.share_str);
        // The resource ids are copied into an int array so the TypedArray can be recycled right
        // away. An entry that is not a resource yields 0.
        TypedArray ta=getContext().getResources().obtainTypedArray(R.array.share_icon);
        share_icon = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            share_icon[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        this.gridView=findViewById(R.id.gv);

        gridView.setNumColumns(3);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Fixed at three to match the switch cases below, so both resource arrays need at
                // least three entries.
                return 3;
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
                // A new item view is inflated on every call, and convertView is ignored.
                View v= View.inflate(getContext(), R.layout.item_share,null);
                ImageView iv=v.findViewById(R.id.iv);
                TextView tv=v.findViewById(R.id.tv);

                iv.setImageResource(share_icon[position]);
                tv.setText(share_str[position]);

                return v;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        ShareUtil.shareWx(getContext(),url,title,description);
                        break;
                    case 1:
                        ShareUtil.sharePyq(getContext(),url,title,description);
                        break;
                    case 2:
                        // Unlike the other two targets, this one receives getOwnerActivity()
                        // instead of the context.
                        ShareUtil.shareQQ(getOwnerActivity(),url,title,description);
                        break;
                }
            }
        });
    }
}
