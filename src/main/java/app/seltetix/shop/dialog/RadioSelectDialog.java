/*
 * A bottom-anchored dialog shows a title, a message and a list of text options, and on confirm
 * passes the position from mrg.getCheckPosition() to the caller. A ListView draws the options, and
 * its adapter reads the list field directly, so changeList can swap the array and redraw. Title,
 * message and list can be changed after creation, but only once onCreate has run, because the
 * views are found there.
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
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.utils.DisplayUtil;
import app.seltetix.shop.view.MyRadioGroup;

public class RadioSelectDialog extends Dialog {

    private String title ;
    private String msg ;
    /**
     * Read by the adapter on every getCount and getView, so a replacement takes effect on the next
     * redraw; a null array makes getCount throw.
     */
    private String[] list ;

    private OnCommitClickListener onCommitClickListener;

    private TextView tv_commit;
    private TextView tv_title;
    private TextView tv_msg;

    ListView lv_select;

    private MyRadioGroup mrg;


    /**
     * Only stores values; views are looked up in onCreate.
     */
    public RadioSelectDialog(@NonNull Context context,String title,String msg,String[] list,
                             OnCommitClickListener onCommitClickListener){
        super(context, R.style.SpecDialog);
        this.list = list;
        this.onCommitClickListener = onCommitClickListener;
        this.title = title;
        this.msg = msg;
    }

    /**
     * tv_title is set in initView, so calling this before the dialog is created throws
     * NullPointerException; setMsg has the same order rule.
     */
    public void setTitle(String title){
        this.title = title;
        tv_title.setText(title);
    }

    public void setMsg(String msg){
        this.msg = msg;
        tv_msg.setText(msg);
    }

    /**
     * lv_select is null-checked but mrg is not, so this also needs onCreate to have run.
     */
    public void changeList(String[] list){
        this.list = list;
        if(lv_select!=null){
            ((BaseAdapter) (lv_select.getAdapter())).notifyDataSetChanged();
        }
        mrg.refreshList();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_radio_select);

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

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_msg = findViewById(R.id.tv_msg);
        tv_msg.setText(msg);

        mrg = findViewById(R.id.mrg);

        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击确认
                // The listener may be null; then the confirm tap does nothing.
                if(onCommitClickListener!=null){
                    onCommitClickListener.onCommit(mrg.getCheckPosition());
                }
            }
        });

        lv_select = findViewById(R.id.lv_select);
        // Items are addressed only by position: getItem returns null and getItemId returns 0.
        lv_select.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.length;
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
                // convertView is not reused, so a new row is inflated on each call.
                View v = View.inflate(getContext(),R.layout.item_dia_radiosel,null);
                TextView tv_select = v.findViewById(R.id.tv_select);
                tv_select.setText(list[position]);
                // mrg.refreshList runs after every row the list builds.
                mrg.refreshList();
                return v;
            }
        });

        //设置布局的最高比例
        LinearLayout ll_content = findViewById(R.id.ll_content);
        // Unlike a one-time post, a layout-change listener reapplies the cap on each new layout,
        // such as after changeList adds rows. The cap is three quarters of the second value from
        // getScreenRelatedInformation (2400 gives 1800), and the current width is kept.
        ll_content.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = v.getHeight();
                int width = v.getWidth();
                int maxHeight = DisplayUtil.getScreenRelatedInformation(getContext())[1] * 3 / 4;
                if(height>maxHeight){
                    v.setLayoutParams(new FrameLayout.LayoutParams(
                            width, maxHeight));
                }
            }
        });

    }


    /**
     * Receives whatever getCheckPosition returns at the confirm tap.
     */
    public interface OnCommitClickListener{
        void onCommit(int position);
    }

}
