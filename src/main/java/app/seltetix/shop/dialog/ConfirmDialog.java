/*
 * Shows a centered message dialog with a title, a message, a confirm button and an optional cancel
 * button. The constructors only store the texts and the listener. onCreate sizes the window, and
 * initView then copies those texts into the layout, so changing the fields after the dialog is
 * first shown does not update the views. Neither button closes the dialog; the listener has to do
 * that.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;

public class ConfirmDialog extends Dialog {

    private TextView tv_title, tv_msg, tv_cancel, tv_comfirm;
    private View line;
    private String title = "", msg = "", str_comfirm, str_cancel;
    private OnButtonClickListener onButtonClickListener;

    /**
     * Leaves str_cancel null, which initView treats as empty, so the dialog shows only the confirm
     * button.
     */
    public ConfirmDialog(@NonNull Context context, String title, String msg, String str_comfirm, OnButtonClickListener onButtonClickListener) {
        super(context, R.style.SpecDialog);
        this.title = title;
        this.msg = msg;
        this.str_comfirm = str_comfirm;
        this.onButtonClickListener = onButtonClickListener;
    }

    public ConfirmDialog(@NonNull Context context, String title, String msg, String str_comfirm, String str_cancel, OnButtonClickListener onButtonClickListener) {
        super(context, R.style.SpecDialog);
        this.title = title;
        this.msg = msg;
        this.str_comfirm = str_comfirm;
        this.str_cancel = str_cancel;
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Wrap-content in both directions lets the layout set the size of the centered window.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_msg = findViewById(R.id.tv_msg);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_comfirm = findViewById(R.id.tv_comfirm);
        line = findViewById(R.id.line);
        tv_title.setText(title);
        tv_msg.setText(msg);
        tv_comfirm.setText(str_comfirm);
        tv_comfirm.setOnClickListener(v -> {
            if (onButtonClickListener != null) {
                onButtonClickListener.onConfirmClick();
            }
        });
        // TextUtils.isEmpty is true for both null and "", so either value hides the cancel button
        // and the divider line beside it.
        if (TextUtils.isEmpty(str_cancel)) {
            tv_cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tv_cancel.setText(str_cancel);
            tv_cancel.setOnClickListener(v -> {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onCancelClick();
                }
            });

        }
    }

    /**
     * Callbacks for the two buttons; with a null listener both clicks do nothing.
     */
    public interface OnButtonClickListener {
        void onConfirmClick();

        void onCancelClick();
    }
}
