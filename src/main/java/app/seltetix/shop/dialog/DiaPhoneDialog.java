/*
 * Shows a bottom sheet listing phone numbers. Tapping one opens the phone dialer with that number
 * filled in, and cancel dismisses the sheet. The array can be replaced with changeList before or
 * after the list view exists, because the adapter reads the list field each time it is asked.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;

public class DiaPhoneDialog extends Dialog {

    private String[] list;
    ListView lv_phone;

    public DiaPhoneDialog(@NonNull Context context, String[] list) {
        super(context, R.style.SpecDialog);
        this.list = list;
    }

    /**
     * Before onCreate, lv_phone is still null, so only the field changes and initView later builds
     * the adapter over the new array. After that, notifyDataSetChanged makes the adapter read the
     * count and rows again.
     */
    public void changeList(String[] list) {
        this.list = list;

        if (lv_phone != null) {
            ((BaseAdapter) lv_phone.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_diaphone);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        lv_phone = findViewById(R.id.lv_phone);
        lv_phone.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The row count comes straight from the array, so the array must not be null once
                // the list is shown.
                return list.length;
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
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Each call inflates a new row; convertView is not reused.
                View v = View.inflate(getContext(), R.layout.item_phone, null);
                ((TextView) v.findViewById(R.id.tv_phone)).setText(list[position]);

                return v;
            }
        });
        lv_phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in and does
                // not place the call; for "123" the URI is "tel:123".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list[position]));
                getContext().startActivity(intent);
            }
        });
    }
}
