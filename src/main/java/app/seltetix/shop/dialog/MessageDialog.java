/*
 * Centered, content-sized dialog that shows one message and an OK button that dismisses it. The
 * text comes from the constructor, or from show(String), which replaces it after the first show
 * has built the views. After layout, the dialog body is stretched to at least a quarter of index 1
 * of getScreenRelatedInformation.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.utils.DisplayUtil;

public class MessageDialog extends Dialog {
    private LinearLayout ll_dialog;
    private TextView tv_msg;
    private TextView tv_ok;

    /**
     * Defaults to empty, so the one-argument constructor shows a blank message.
     */
    private String str="";

    public MessageDialog(@NonNull Context context) {
        super(context, R.style.SpecDialog);
    }

    public MessageDialog(@NonNull Context context,  String str) {
        super(context, R.style.SpecDialog);
        this.str=str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        this.ll_dialog=findViewById(R.id.ll_dialog);
        // Posted so getHeight returns the measured height. A body shorter than the floor is raised
        // to it, and taller bodies are left alone. For example, 2000 gives a floor of 500. The
        // cast requires ll_dialog's layout params to be RelativeLayout.LayoutParams.
        ll_dialog.post(new Runnable() {
            @Override
            public void run() {
                int h= ll_dialog.getHeight();
                int minH= DisplayUtil.getScreenRelatedInformation(getContext())[1] *1/4;
                RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) ll_dialog.getLayoutParams();

                if(h<minH){
                    layoutParams.height=minH;
                    ll_dialog.setLayoutParams(layoutParams);
                }
            }
        });

        this.tv_msg=findViewById(R.id.tv_msg);
        tv_msg.setText(str);
        this.tv_ok=findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * tv_msg exists only after onCreate, which runs inside super.show() the first time, so the
     * text is set afterwards. Plain show() shows the message given to the constructor.
     */
    public void show(String str) {
        super.show();
        // str is not updated here. Because onCreate runs only once, a later plain show() keeps the
        // text set by this call.
        tv_msg.setText(str);
    }
}
