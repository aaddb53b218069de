package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.utils.ImageLoaderUtil;

/**
 * The home page's notice popup: one picture in the middle of the screen with a close button below
 * it. Tapping the picture closes the popup and runs the caller's click listener (which opens the
 * notice's link). The callers make it non-cancelable, so the close button is the other way out.
 */
public class NoticeIndexDialog extends Dialog {

    private String imgUrl;
    private View.OnClickListener onImageClickListener;

    public NoticeIndexDialog(@NonNull Context context, String imgUrl, View.OnClickListener onImageClickListener) {
        super(context, R.style.SpecDialog);
        this.imgUrl = imgUrl;
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindow.setUp(this, R.layout.dialog_notice_index, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT);

        ImageView iv_notice = findViewById(R.id.iv_notice);
        ImageLoaderUtil.displayImage(imgUrl, iv_notice);
        iv_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onImageClickListener != null) {
                    onImageClickListener.onClick(v);
                }
            }
        });
        DialogWindow.closeOn(this, R.id.tv_close);
    }
}
