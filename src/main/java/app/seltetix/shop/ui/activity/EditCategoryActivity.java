/*
 * One screen both creates and renames a shop category. When the intent carries a "shopcatsBean" it
 * works in edit mode, showing the edit title and the current name; otherwise it adds a new
 * category. The save button needs a non-empty name and then calls addCategory or editCategory,
 * chosen by whether that bean is present. Both close the screen only when the server returns
 * status 1, and stay open otherwise.
 */
package app.seltetix.shop.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.ShopDetailBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

//编辑分类
public class EditCategoryActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_save;
    /**
     * Null in add mode; the save handler checks it at tap time to choose between adding and
     * editing.
     */
    private ShopDetailBean.DataBean.ShopcatsBean shopcatsBean;
    private EditText et;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_category);
        tv_title = ((TextView) findViewById(R.id.tv_title));

        tv_save = (TextView) findViewById(R.id.tv_save);
        et = ((EditText) findViewById(R.id.et));
        tv_save.setOnClickListener((view) -> {
            // The length check counts every character, so a name made only of spaces is still
            // sent.
            if (et.getText().length() > 0) {
                if(shopcatsBean==null){
                    addCategory();
                }else {
                    editCategory();
                }
            } else {
                MyToast.show(this, "请输入分类名称");
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The save button takes one text color when the field has text and another when it
                // is empty.
                tv_save.setTextColor(s.toString().length() > 0 ? 0xffd42926 : 0xffefa9a7);
            }
        });
    }

    @Override
    protected void initData() {
        // Uses tv_title and et, so it needs the views that initView sets up.
        shopcatsBean = (ShopDetailBean.DataBean.ShopcatsBean) getIntent().getSerializableExtra("shopcatsBean");
        if (shopcatsBean != null) {
            tv_title.setText("编辑分类");
            // setText fires the TextWatcher above, so in edit mode the save button color is
            // updated right away.
            et.setText(shopcatsBean.getCatName());
        }
    }
    /**
     * Sends the name as typed, without trimming; on status 1 it shows a success toast and closes.
     */
    private void addCategory() {
        LoadingProgress.show(EditCategoryActivity.this);
        ApiClient.addCategory(EditCategoryActivity.this, getToken(), et.getText().toString(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean data, ResponseInfo objectResponseInfo) throws JSONException {
                LoadingProgress.cancel();
                if (data.getStatus() == 1) {
                    MyToast.show(EditCategoryActivity.this, "创建成功");
                    finish();
                }
            }
        });
    }
    private void editCategory() {
        LoadingProgress.show(EditCategoryActivity.this);
        // The category id is sent as a string along with the new name.
        ApiClient.editCategory(EditCategoryActivity.this, getToken(), shopcatsBean.getCatId() + "", et.getText().toString(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean data, ResponseInfo objectResponseInfo) throws JSONException {
                LoadingProgress.cancel();
                // For any other status only the progress is cancelled; no message is shown and the
                // screen stays open for another try.
                if (data.getStatus() == 1) {
                    MyToast.show(EditCategoryActivity.this, "修改成功");
                    finish();
                }
            }
        });
    }
}
