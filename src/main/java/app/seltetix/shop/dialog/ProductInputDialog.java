package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;

/**
 * Centered dialog of the product poster: a title and a special price to print on it. OK closes
 * it and hands both trimmed texts to the listener (an empty price means "show the normal price").
 */
public class ProductInputDialog extends Dialog {

    private OnCommitListener onCommitListener;
    private EditText et_name, et_price;

    public ProductInputDialog(@NonNull Context context, OnCommitListener onCommitListener) {
        super(context, R.style.SpecDialog);
        this.onCommitListener = onCommitListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindow.setUp(this, R.layout.dialog_product_input, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT);

        et_name = findViewById(R.id.et_name);
        et_price = findViewById(R.id.et_price);
        DialogWindow.closeOn(this, R.id.tv_cancel);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onCommitListener != null) {
                    onCommitListener.onCommit(et_name.getText().toString().trim(), et_price.getText().toString().trim());
                }
            }
        });
    }

    public interface OnCommitListener {
        void onCommit(String productName, String inputPrice);
    }
}
