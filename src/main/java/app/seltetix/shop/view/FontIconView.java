package app.seltetix.shop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shows icon glyphs (the icon_* strings or glyph entities) as its text, coloured
 * and sized like text. No icon font is named by the app, so the glyphs use the default font.
 */
public class FontIconView extends AppCompatTextView {

    public FontIconView(Context context) {
        super(context);
    }

    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
