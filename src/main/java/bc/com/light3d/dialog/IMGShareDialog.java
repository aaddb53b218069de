/*
 * Shows a bitmap in a full-width dialog anchored to the bottom of the screen, above a grid of
 * share targets, and reports the tapped target together with that bitmap. The constructor only
 * stores the style, bitmap and callback; all views are built in onCreate through initView. Grid
 * labels and icons come from two parallel resource arrays. ShareStyle decides how many of their
 * leading entries appear. After layout, a posted task caps the preview height at three fifths of
 * the screen.
 */
package bc.com.light3d.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bc.com.light3d.R;
import app.seltetix.shop.utils.DisplayUtil;
import app.seltetix.shop.utils.UIUtils;

/**
 * 图片分享专用Dialog
 */
public class IMGShareDialog extends Dialog {

    private TextView tv_cancel;
    private GridView gridView;
    private String[] share_str;   //分享文字通用
    /**
     * Sets both the grid's column count and its item count in initView. A null style leaves both
     * at zero.
     */
    private ShareStyle shareStyle;
    private int[] share_icon;   //分享图标通用
    private ImageView iv_share;
    /**
     * Must not be null, because the grid's item click handler calls it with no check.
     */
    private onShareClickListener onShareClickListener;
    /**
     * Shown in the preview and handed back unchanged to the listener on every tap.
     */
    private Bitmap bitmap;

    public IMGShareDialog(@NonNull Context context, ShareStyle shareStyle, Bitmap bitmap, onShareClickListener onShareClickListener) {
        super(context, R.style.SpecDialog);
        this.shareStyle = shareStyle;
        this.onShareClickListener = onShareClickListener; // 分享XXX图片之后，预留通知接口
        this.bitmap = bitmap;
    }

    /**
     * The window's LayoutParams are edited after setContentView and then written back with
     * setAttributes, so the full width and wrap-content height actually take effect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_img);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM); //显示风格显示在底部
        window.setWindowAnimations(R.style.BottomDialog_Animation);//弹出 动画
        WindowManager.LayoutParams lp = window.getAttributes();

        //设置弹窗 横向填充屏幕
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        initView();

    }


    /**
     * Must run after setContentView, because every lookup here uses findViewById on the dialog's
     * layout.
     */
    private void initView() {
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setImageBitmap(bitmap);
        // The height check is posted so it runs after layout. Before layout, getHeight returns
        // zero and the cap could never trigger.
        iv_share.post(new Runnable() {
            @Override
            public void run() {
                int height = iv_share.getHeight();
                int[] screenRelatedInformation = DisplayUtil.getScreenRelatedInformation(getContext());
                // The second value from getScreenRelatedInformation is scaled with integer
                // division. For example, 1920 gives 1920 * 3 / 5 = 1152 pixels.
                int maxHeight = screenRelatedInformation[1] * 3 / 5; // 最大显示高度为 3/5

                if (height > maxHeight) {
                    // Only a preview taller than the cap is resized. It gets a fixed height equal
                    // to the cap and keeps wrap-content width. These FrameLayout params replace
                    // the view's existing ones.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, maxHeight);
                    // A 10 dp margin converted to pixels; with a density of 3.0 this gives 30 px
                    // on every side.
                    int margin = (int) (10 * UIUtils.getResources().getDisplayMetrics().density);
                    layoutParams.setMargins(margin, margin, margin, margin);
                    iv_share.setLayoutParams(layoutParams);
                }
            }
        });
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 分享内容
        share_str = getContext().getResources().getStringArray(R.array.share_str);

        // 分享内容图标
        TypedArray typedArray = getContext().getResources().obtainTypedArray(R.array.share_icon);
        // The resource ids are copied out so the TypedArray can be recycled right away. An entry
        // that is not a resource reference yields 0.
        share_icon = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            share_icon[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();

        // 展示内容
        gridView = (GridView) findViewById(R.id.gv);

        // The count must not exceed the length of either resource array, because getView indexes
        // both arrays by position.
        int count = 0;
        if (shareStyle == ShareStyle.WithSave) {
            count = 4;
        }
        if (shareStyle == ShareStyle.WithoutSave) {
            count = 3;
        }

        // Copied into a final local so the anonymous adapter below can read it.
        final int finalCount = count;
        gridView.setNumColumns(finalCount);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return finalCount;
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
                // Inflates a fresh item on every call and ignores convertView. Indexing both
                // arrays by the same position keeps each icon paired with its label.
                View view = View.inflate(getContext(), R.layout.item_share, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                iv.setImageResource(share_icon[position]);
                tv.setText(share_str[position]);
                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position equals the index into the share arrays. The dialog stays open
                // here, so dismissing it after a share is left to the listener.
                onShareClickListener.onClick(position, bitmap);
            }
        });
    }


    /**
     * 具体消息回调
     */
    public interface onShareClickListener {
        void onClick(int position, Bitmap iv);
    }

    /**
     * WithSave offers four targets and WithoutSave three, always the first entries of the share
     * arrays.
     */
    public enum ShareStyle {
        WithSave, WithoutSave
    }
}
