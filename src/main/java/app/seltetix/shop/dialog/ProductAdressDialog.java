/*
 * Shows the user's addresses in a bottom sheet with a check mark on one row, starting on the entry
 * flagged default. The constructor and notifyDataSetChanged both store the list and reset
 * selectPosition through defaultPosition. initView builds the adapter from whatever list is stored
 * when the dialog is first created, and its convert reads selectPosition to place the mark. A row
 * tap or the add button dismisses the sheet first and then calls the listener, which is called
 * without a null check, so one must be passed in.
 */
package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;
import app.seltetix.shop.bean.AddressBean;

import java.util.List;

/**
 * Bottom sheet of the product pages for the delivery address: the user's addresses (the default one
 * marked until another is picked). Picking one reports its position and closes; "新增地址" asks the
 * caller to open the add-address screen. The caller reloads the list afterwards and hands it in
 * with notifyDataSetChanged.
 */
public class ProductAdressDialog extends Dialog {

    private List<AddressBean.AddressList> list;
    /**
     * -1 means no row gets the check mark, e.g. when no address has isDefault 1 or the list is
     * empty.
     */
    private int selectPosition = -1;
    private OnProductAdressDialogListener onProductAdressDialogListener;

    private QuickAdapter<AddressBean.AddressList> adapter;
    private TextView tv_empty;

    public ProductAdressDialog(@NonNull Context context, List<AddressBean.AddressList> list, OnProductAdressDialogListener onProductAdressDialogListener) {
        super(context, R.style.SpecDialog);
        this.list = list;
        this.onProductAdressDialogListener = onProductAdressDialogListener;
        selectPosition = defaultPosition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogWindow.setUp(this, R.layout.dialog_product_adress, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        DialogWindow.capHeight(findViewById(R.id.ll_content), 3, 5);
        DialogWindow.closeOn(this, R.id.tv_close);
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onProductAdressDialogListener.onAdd();
            }
        });
        tv_empty = findViewById(R.id.tv_empty);
        // The adapter takes the stored list as it is at creation; later lists arrive through
        // replaceAll.
        adapter = new QuickAdapter<AddressBean.AddressList>(getContext(), R.layout.item_product_adress, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, AddressBean.AddressList address) {
                // Area and street are joined with nothing between them, e.g. "A区" + "1号" gives
                // "A区1号".
                helper.setText(R.id.tv_name, address.getUserName())
                        .setText(R.id.tv_phone, address.getUserPhone())
                        .setText(R.id.tv_address, address.getAreaName() + address.getUserAddress())
                        .setVisible(R.id.tv_default, address.getIsDefault() == 1);
                // INVISIBLE rather than GONE keeps the mark's space, so text does not shift
                // between checked and unchecked rows.
                helper.getView(R.id.tv_check).setVisibility(helper.getPosition() == selectPosition ? View.VISIBLE : View.INVISIBLE);
            }
        };
        ListView lv_address = findViewById(R.id.lv_address);
        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                // The same dialog can be shown again with its views kept, so the rows are redrawn
                // now to move the mark to the tapped row.
                adapter.notifyDataSetChanged();
                dismiss();
                onProductAdressDialogListener.onSelectChanged(position);
            }
        });
        tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the reloaded address list; the mark goes back to the default address.
     */
    public void notifyDataSetChanged(List<AddressBean.AddressList> list) {
        this.list = list;
        selectPosition = defaultPosition();
        // Before onCreate there is no adapter; the stored list and position are then used when
        // initView builds it.
        if (adapter != null) {
            adapter.replaceAll(list);
            tv_empty.setVisibility(this.list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the first index whose isDefault is 1, so with defaults at 1 and 3 it gives 1; -1 if
     * there is none.
     */
    private int defaultPosition() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIsDefault() == 1) {
                return i;
            }
        }
        return -1;
    }

    public interface OnProductAdressDialogListener {
        /** position indexes the list last handed in. */
        void onSelectChanged(int position);

        void onAdd();
    }
}
