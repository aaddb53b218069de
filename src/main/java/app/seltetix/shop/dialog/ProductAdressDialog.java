package app.seltetix.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.AddressBean;
import app.seltetix.shop.utils.DisplayUtil;

import java.util.List;

/**
 * Bottom sheet of the product pages for the delivery address: the user's addresses (the default one
 * marked until another is picked). Picking one reports its position and closes; "新增地址" asks the
 * caller to open the add-address screen. The caller reloads the list afterwards and hands it in
 * with notifyDataSetChanged.
 */
public class ProductAdressDialog extends Dialog {

    private List<AddressBean.AddressList> list;
    private int selectPosition = -1;
    private OnProductAdressDialogListener onProductAdressDialogListener;

    private ListView lv_address;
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
        setContentView(R.layout.dialog_product_adress);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        final LinearLayout ll_content = findViewById(R.id.ll_content);
        // A long list is held to three fifths of the screen height.
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                int maxHeight = DisplayUtil.getScreenRelatedInformation(getContext())[1] * 3 / 5;
                if (ll_content.getHeight() > maxHeight) {
                    ll_content.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
                }
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onProductAdressDialogListener.onAdd();
            }
        });
        tv_empty = findViewById(R.id.tv_empty);
        lv_address = findViewById(R.id.lv_address);
        lv_address.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView != null ? convertView : View.inflate(getContext(), R.layout.item_product_adress, null);
                AddressBean.AddressList address = list.get(position);
                ((TextView) v.findViewById(R.id.tv_name)).setText(address.getUserName());
                ((TextView) v.findViewById(R.id.tv_phone)).setText(address.getUserPhone());
                ((TextView) v.findViewById(R.id.tv_address)).setText(address.getAreaName() + address.getUserAddress());
                v.findViewById(R.id.tv_default).setVisibility(address.getIsDefault() == 1 ? View.VISIBLE : View.GONE);
                v.findViewById(R.id.tv_check).setVisibility(position == selectPosition ? View.VISIBLE : View.INVISIBLE);
                return v;
            }
        });
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                ((BaseAdapter) lv_address.getAdapter()).notifyDataSetChanged();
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
        if (lv_address != null) {
            ((BaseAdapter) lv_address.getAdapter()).notifyDataSetChanged();
            tv_empty.setVisibility(this.list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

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
