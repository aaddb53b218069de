/*
 * Shows a bottom sheet with a bitmap preview, a grid of share targets and a cancel button, and
 * lets the user drag and pinch-scale a text label placed over the preview. The constructor only
 * stores its arguments. The views are looked up and wired in initView, which onCreate calls, so
 * none of them exist before the dialog is first shown. The grid takes its labels and icons from
 * the share_str and share_icon resource arrays and shows the first three or four entries,
 * depending on ShareStyle. A grid tap hands the listener the tapped position and a bitmap rendered
 * from the frame fl at that moment, so the label's current place and scale end up in the image.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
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

import app.seltetix.shop.R;
import app.seltetix.shop.utils.DisplayUtil;
import app.seltetix.shop.utils.ImageUtil;
import app.seltetix.shop.view.DragView;

public class IMGShareDialog extends Dialog {
    private ImageView iv_share;
    private String goodsName;
    private TextView tv_cancel;
    private String[] share_str;
    private int[] share_icon;
    private GridView gridView;

    private FrameLayout fl;
    private onShareClickListener onShareClickListener;

    private Bitmap bitmap;
    /**
     * Sets the grid size in initView: WithSave shows four entries and WithoutSave shows three.
     */
    private ShareStyle shareStyle;

    public enum ShareStyle{
        WithSave,
        WithoutSave
    }

    public IMGShareDialog(@NonNull Context context, ShareStyle shareStyle, Bitmap bitmap,String goodsName, onShareClickListener onShareClickListener) {
        super(context, R.style.SpecDialog);
        this.shareStyle=shareStyle;
        this.onShareClickListener=onShareClickListener;
        this.bitmap=bitmap;
        this.goodsName=goodsName;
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
        iv_share=findViewById(R.id.iv_share);
        iv_share.setImageBitmap(bitmap);
        // Runs after layout so getHeight returns the measured height. A preview taller than 3/5 of
        // index 1 of getScreenRelatedInformation is clamped to that height, with 10 dp margins on
        // every side. For example, 2000 gives a cap of 1200.
        iv_share.post(new Runnable() {
            @Override
            public void run() {
                int h=iv_share.getHeight();
                int maxH= DisplayUtil.getScreenRelatedInformation(getContext())[1]*3/5;

                if(h>maxH){
                    ViewGroup.LayoutParams layoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,maxH);
                    // Converts 10 dp to pixels. At density 3 this gives 30.
                    int margin=(int)(10*getContext().getResources().getDisplayMetrics().density);
                    ((FrameLayout.LayoutParams) layoutParams).setMargins(margin,margin,margin,margin);
                    iv_share.setLayoutParams(layoutParams);
                }
            }
        });

        this.tv_cancel=findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        share_str= getContext().getResources().getStringArray(R.array.share_str);
        // The icon resource ids are copied out so the TypedArray can be recycled right away. An
        // entry that is not a resource yields 0.
        TypedArray ta=getContext().getResources().obtainTypedArray(R.array.share_icon);
        share_icon = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            share_icon[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        this.gridView=findViewById(R.id.gv);

        // n stays 0 when shareStyle is null, which leaves the grid with no columns and no items.
        int n = 0;
        if(shareStyle==ShareStyle.WithSave) n=4;
        if(shareStyle==ShareStyle.WithoutSave) n=3;

        // A final copy is needed because the anonymous adapter below reads it.
        final int finalCount = n;
        gridView.setNumColumns(n);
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
                // Every call inflates a new item view and ignores convertView. position indexes
                // both resource arrays, so each array needs at least n entries.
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
                // The position is passed through unchanged, and the listener decides what each
                // index does. The bitmap is taken from fl rather than iv_share so that the
                // overlaid label is included.
                onShareClickListener.onClick(position,ImageUtil.getBitmapFromView(fl));
            }
        });
        this.fl=findViewById(R.id.fl);

        DragView dragView=new DragView(getContext());
        // Keeps only the text before the first ASCII or full-width opening parenthesis. For
        // example, "Tea (500g)" becomes "Tea ". A null goodsName throws here.
        String str=goodsName.split("\\(")[0].split("（")[0];
        dragView.setText(str);
        dragView.setTextColor(getContext().getResources().getColor(R.color.theme_red));
        dragView.setPadding(15,15,15,15);
        fl.addView(dragView);

        fl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking removes the pointer index bits, so second-finger down and up events
                // match their cases.
                switch (event.getAction()&MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_MOVE://会一直触发
                        // The scale is the current distance between the first two pointers divided
                        // by their distance when the second finger went down. For example, 100 px
                        // apart at the start and 150 px now gives 1.5. The value is set outright
                        // rather than multiplied onto the old scale, so each new pinch starts
                        // again from a ratio of 1.
                        if(isScale){
                            float nowX1=event.getX(0);//当前点
                            float nowY1=event.getY(0);
                            float nowX2=event.getX(1);
                            float nowY2=event.getY(1);

                            float s1=(float) Math.sqrt(Math.pow((nowX1-nowX2),2)+Math.pow((nowY1-nowY2),2));
                            float s2=(float) Math.sqrt(Math.pow((downX-downX2),2)+Math.pow((downY-downY2),2));
                            float s=s1/s2;

                            dragView.setScaleX(s);
                            dragView.setScaleY(s);
                        }

                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // getX() without an index reads pointer 0, so these four values hold both
                        // fingers at the moment the second one lands.
                        downX=event.getX();
                        downY=event.getY();

                        downX2=event.getX(1);
                        downY2=event.getY(1);

                        isScale=true;

                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any secondary pointer stops scaling, and later moves leave the
                        // scale as it is.
                        isScale=false;
                        break;
                }

                // Returning true for every event, including the first down, keeps the later move
                // and pointer events coming to this listener.
                return true;
            }
        });
    }

    /**
     * Hold the pointer positions saved at ACTION_POINTER_DOWN and the flag that lets ACTION_MOVE
     * scale. Only the touch listener reads or writes them.
     */
    float downX;
    float downY;
    float downX2;
    float downY2;
    boolean isScale=false;

    /**
     * Receives the tapped grid position and the bitmap rendered from fl.
     */
    public interface onShareClickListener {
        void onClick(int position, Bitmap bitmap);
    }
}
