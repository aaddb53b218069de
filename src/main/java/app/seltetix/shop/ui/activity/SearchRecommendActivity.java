/*
 * Works like the order keyword picker, but it also shows hot keywords from the main_category_str
 * string array and keeps its history under SearchHistory. The chosen keyword goes back to the
 * caller as the "keyword" extra with result code 1, and the screen closes with a fade. Hot chips
 * and history chips are built once in initView. Only typed, non-empty keywords are added to
 * history, which is saved whole after each change.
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
import java.util.Set;

public class SearchRecommendActivity extends BaseActivity {
    private TextView tv_search, tv_delete;
    private ImageView iv_back;
    private EditText et_search;
    private FlowLayout fll_hot, fll_his;
    /**
     * Created at declaration, so the listeners have a set from the start. Stored history is copied
     * into it with addAll in initView rather than replacing it.
     */
    private Set set = new HashSet();

    @Override
    protected void initView() {
        setContentView(R.layout.searchrecommend);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(onClickListener);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setOnClickListener(onClickListener);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(onClickListener);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = et_search.getText().toString().trim();
                    // An empty keyword returns true and does nothing. A real keyword is saved
                    // first, then search closes the screen and the method returns false.
                    if (TextUtils.isEmpty(keyword)) {
                        return true;
                    }
                    set.add(et_search.getText().toString().trim());
                    MyShare.get(SearchRecommendActivity.this).putStringSet(Constance.SearchHistory, set);
                    search(keyword);
                }
                return false;
            }
        });
        fll_hot = (FlowLayout) findViewById(R.id.fll_hot);
        fll_his = (FlowLayout) findViewById(R.id.fll_his);


        // One hot chip per array entry, in array order; tapping a chip searches but does not add
        // to history.
        for (String keyword : getResources().getStringArray(R.array.main_category_str)) {
            View v = View.inflate(this, R.layout.item_searchrecommend, null);
            TextView tv = (TextView) v.findViewById(R.id.tv);
            tv.setText(keyword);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    search(keyword);
                }
            });
            fll_hot.addView(v);
        }


        Set<String> stringSet = MyShare.get(this).getStringSet(Constance.SearchHistory);
        // A missing stored set leaves history empty.
        if (stringSet != null) set.addAll(stringSet);
        if (set == null) set = new HashSet();
        if (set == null)
            return;
        // History chips follow the HashSet's iteration order, which is not insertion order.
        for (Object keyword : set) {
            View v = View.inflate(this, R.layout.item_searchrecommend, null);
            TextView tv = (TextView) v.findViewById(R.id.tv);
            tv.setText((String) keyword);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    search((String) keyword);
                }
            });
            fll_his.addView(v);
        }
    }

    /**
     * Sets result code 1 with the keyword as the "keyword" extra, then closes through the
     * overridden finish.
     */
    private void search(String keyword) {
        Intent it = new Intent();
        it.putExtra("keyword", keyword);
        setResult(1, it);
        finish();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Deleting clears and saves only history; the hot chips stay.
                case R.id.tv_delete:
                    set.clear();
                    MyShare.get(SearchRecommendActivity.this).putStringSet(Constance.SearchHistory, set);
                    fll_his.removeAllViews();
                    fll_his.invalidate();
                    break;
                case R.id.tv_search:
                    // An empty field returns an empty keyword and skips history.
                    if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                        search(et_search.getText().toString().trim());
                    } else {
                        set.add(et_search.getText().toString().trim());
                        MyShare.get(SearchRecommendActivity.this).putStringSet(Constance.SearchHistory, set);
                        search(et_search.getText().toString().trim());
                    }
                    break;
                case R.id.iv_back:
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void initData() {

    }
}
