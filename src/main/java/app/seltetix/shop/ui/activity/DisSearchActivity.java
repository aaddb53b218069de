/*
 * Search screen for distribution users that returns the keyword to its caller as the "userName"
 * result extra and then closes. Non-empty keywords are added to a set, which is saved to MyShare
 * under Constance.SearchDisHistory; at startup the saved set is drawn as tappable entries in a
 * flow layout. The set is shared by the click, editor-action and startup code. Because it is a
 * HashSet, repeated keywords are kept once and entries appear in the set's iteration order, not
 * the order they were entered.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.MyShare;

import com.google.android.material.internal.FlowLayout;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DisSearchActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_search;
    private EditText et_search;
    private TextView tv_delete;
    private FlowLayout fll_his;// 搜索历史

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.tv_search:
                    // Only a non-empty trimmed keyword is saved to history, but an empty one still
                    // goes to search, which returns an empty "userName" to the caller.
                    if (!(TextUtils.isEmpty(et_search.getText().toString().trim()))) {
                        set.add(et_search.getText().toString().trim());
                        MyShare.get(DisSearchActivity.this).putStringSet(Constance.SearchDisHistory, set);
                        search(et_search.getText().toString().trim());
                    } else {
                        search(et_search.getText().toString().trim());
                    }
                    break;
                case R.id.tv_delete:
                    // Clears the saved history and removes the entries on screen, so the stored
                    // set and the layout stay in step.
                    set.clear();
                    MyShare.get(DisSearchActivity.this).putStringSet(Constance.SearchDisHistory, set);
                    fll_his.removeAllViews();
                    fll_his.invalidate();
                    break;
            }
        }
    };
    /**
     * Raw HashSet, filled from storage in initView and saved back whole after each change.
     */
    private Set set = new HashSet();


    @Override
    protected void initView() {
        setContentView(R.layout.dissearch);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(onClickListener);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(onClickListener);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(onClickListener);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; an empty keyword returns true,
                // which consumes the action and keeps the screen open, and every other path
                // returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = et_search.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        return true;
                    }
                    set.add(et_search.getText().toString().trim());
                    MyShare.get(DisSearchActivity.this).putStringSet(Constance.SearchDisHistory, set);
                    search(keyword);
                }
                return false;
            }
        });
        fll_his = (FlowLayout) findViewById(R.id.fll_his);
        // The saved history is loaded into the set; a null result is skipped and the set stays
        // empty.
        Set<String> stringed = MyShare.get(this).getStringSet(Constance.SearchDisHistory);
        if (stringed != null) set.addAll(stringed);
        if (set == null) {
            set = new HashSet();
        }
        if (set == null) {
            return;
        }
        // Each history entry becomes an inflated item whose tap searches that entry directly,
        // without changing the history.
        Iterator iterator = set.iterator();
        while (iterator.hasNext()){
	        final String item = (String) iterator.next();
            View view = View.inflate(this, R.layout.item_searchrecommend, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(item);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    search(item);
                }
            });
            fll_his.addView(view);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Returns the keyword in a result intent and closes, so the caller reads it in its
     * onActivityResult.
     */
    private void search(String keyword) {
        Intent intent = new Intent();
        intent.putExtra("userName", keyword);
        setResult(RESULT_OK, intent);
        finish();
    }
}
