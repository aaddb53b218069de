/*
 * Wraps the footer row's text line and loading row so the adapter can switch between them.
 */
package app.seltetix.shop.adapter.RecyclerViewAdapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;

public class FooterHolder extends RecyclerView.ViewHolder {
    TextView tv_load;
    LinearLayout ll_load;
    CharSequence loadText;

    public FooterHolder(View itemView) {
        super(itemView);
        tv_load = (TextView) itemView.findViewById(R.id.tv_load);
        // Kept from the inflated layout so the adapter can put this text back after swapping in
        // other text.
        loadText = tv_load.getText();
        ll_load = (LinearLayout) itemView.findViewById(R.id.ll_load);
    }


}
