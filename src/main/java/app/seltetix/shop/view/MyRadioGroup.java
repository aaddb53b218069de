package app.seltetix.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that makes every CompoundButton inside it, at any depth (nested rows, rows of a
 * list), one radio group: tapping one checks it and unchecks the rest. Buttons are found again
 * after each layout and on refreshList(); the checked one is kept by its position in that order.
 */
public class MyRadioGroup extends LinearLayout {

    /** Called when the user checks another button: the new one, then the one before it (or null). */
    public interface MyOnCheckedChangeListener {
        void onCheckedChanged(View checkedView, View uncheckedView);
    }

    private final List<CompoundButton> buttons = new ArrayList<>();
    private int checkPosition = -1;
    private MyOnCheckedChangeListener listener;

    private final OnClickListener buttonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            check(buttons.indexOf(v));
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyOnCheckedChangeListener(MyOnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /** Position of the checked button among the group's buttons (the first until another is checked), -1 while it has none. */
    public int getCheckPosition() {
        return checkPosition;
    }

    /** Finds the buttons again, e.g. after the rows of a list inside the group changed. */
    public void refreshList() {
        scan();
        post(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scan();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scan();
    }

    private void scan() {
        buttons.clear();
        collect(this);
        if (checkPosition < 0) {
            for (int i = 0; i < buttons.size(); i++) {
                if (buttons.get(i).isChecked()) {
                    checkPosition = i;
                    break;
                }
            }
            if (checkPosition < 0 && !buttons.isEmpty()) checkPosition = 0;
        }
        for (int i = 0; i < buttons.size(); i++) {
            CompoundButton button = buttons.get(i);
            button.setOnClickListener(buttonClick);
            if (button.isChecked() != (i == checkPosition)) {
                button.setChecked(i == checkPosition);
            }
        }
    }

    private void collect(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CompoundButton) {
                buttons.add((CompoundButton) child);
            } else if (child instanceof ViewGroup) {
                collect((ViewGroup) child);
            }
        }
    }

    private void check(int position) {
        if (position < 0) {
            return;
        }
        CompoundButton checked = buttons.get(position);
        if (position == checkPosition) {
            checked.setChecked(true);
            return;
        }
        CompoundButton previous = checkPosition >= 0 && checkPosition < buttons.size() ? buttons.get(checkPosition) : null;
        checkPosition = position;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setChecked(i == position);
        }
        if (listener != null) {
            listener.onCheckedChanged(checked, previous);
        }
    }
}
