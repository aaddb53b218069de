/*
 * Shows a centered dialog with a title and one text field, and passes the trimmed text to a
 * callback when the user confirms. The constructor stores the title, length limit, input type and
 * listener. onCreate sets up the window and calls initView, which applies these values to the
 * views. show then gives the field focus.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;

public class InputDialog extends Dialog {
    private String title;
    private TextView tv_title;
    private TextView tv_ok;
    private TextView tv_cancel;
    private EditText et;

    private OnCommitListener onCommitListener;

    /**
     * These are defaults only: the single constructor always overwrites both.
     */
    private int maxLenght=999;
    private int inputType=0;

    public InputDialog(@NonNull Context context, String title, int maxLenght, int inputType, OnCommitListener onCommitListener) {
        super(context, R.style.SpecDialog);
        this.title=title;
        this.onCommitListener=onCommitListener;
        this.maxLenght=maxLenght;
        this.inputType=inputType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        tv_title=findViewById(R.id.tv_title);
        tv_ok=findViewById(R.id.tv_ok);
        tv_cancel=findViewById(R.id.tv_cancel);
        et=findViewById(R.id.et);
        // The value goes straight to setInputType, so callers pass InputType flag combinations.
        et.setInputType(inputType);
        // setFilters replaces any filters from the layout with this one, which limits typed and
        // pasted text to maxLenght characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLenght)};
        et.setFilters(filters);

        tv_title.setText(title);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, and the field's text can still
                // be read afterwards. Because the text is trimmed, input made only of spaces
                // arrives as an empty string.
                dismiss();

                // With a null listener, confirming acts the same as cancelling.
                if(onCommitListener!=null){
                    onCommitListener.onCommit(et.getText().toString().trim());
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, which assigns et. Asking for focus before this
        // call would hit a null field.
        super.show();
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
    }

    public interface OnCommitListener {
        void onCommit(String s);
    }
}
