package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.seltetix.shop.R;
import app.seltetix.shop.utils.DisplayUtil;

/**
 * Set-up shared by the dialogs added to this project: the window, a height cap for long content
 * and the close buttons.
 */
public final class DialogWindow {

    private DialogWindow() {
    }

    /**
     * Shows the layout at gravity, width wide and as high as its content, with the sheets' slide
     * animation.
     */
    public static void setUp(Dialog dialog, int layout, int gravity, int width) {
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Once laid out, content (in a FrameLayout) taller than parts/whole of the screen height is
     * held to that height.
     */
    public static void capHeight(final View content, final int parts, final int whole) {
        content.post(new Runnable() {
            @Override
            public void run() {
                int maxHeight = DisplayUtil.getScreenRelatedInformation(content.getContext())[1] * parts / whole;
                if (content.getHeight() > maxHeight) {
                    content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
                }
            }
        });
    }

    /**
     * The view with this id closes the dialog.
     */
    public static void closeOn(final Dialog dialog, int id) {
        dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
