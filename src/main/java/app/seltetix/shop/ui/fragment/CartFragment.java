/*
 * Shows the signed-in user's cart grouped by shop, with a nested list of goods lines per shop, a
 * per-shop reward amount, totals and a settle button. It has two modes that give every tick mark a
 * different meaning: in normal mode a tick is the server-side isCheck flag, changed through
 * setCheck and redrawn only after the reload; in edit mode a tick is a local entry in goodsSelect,
 * read through the parallel ids list and used for batch delete or move to favorites. Each server
 * change (check, quantity, delete) ends by resetting cartShopBeans and calling getCartList, which
 * rebuilds the adapter and totals and posts a CartCountBean on EventBus. ids and goodsSelect are
 * built when edit mode is entered, and the edit handlers assume they exist by then.
 */
package app.seltetix.shop.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.CartCountBean;
import app.seltetix.shop.bean.CartShopBean;
import app.seltetix.shop.bean.FavBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.activity.SettleCartActivity;
import app.seltetix.shop.ui.base.BaseFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.LogUtils;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.utils.UIUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment {
    private TextView tv_edit;
    private ListView lv_cart;

    private TextView tv_select_all;
    private TextView tv_total_price;
    private TextView tv_pdf;

    private TextView tv_settle;
    /**
     * Chooses the source of every tick: false reads each line's isCheck, true reads goodsSelect.
     * onPause resets it to false.
     */
    private boolean isEdit;
    private View ll_normal;
    private View ll_edit;
    private TextView tv_edit_select_all;
    private TextView tv_move_collect;
    private TextView tv_delete;

    private QuickAdapter<CartShopBean> adapter;
    /**
     * Replaced with a fresh empty list before each reload and swapped for the parsed list when
     * getCartList succeeds.
     */
    private List<CartShopBean> cartShopBeans = new ArrayList<>();
    /**
     * Read from MyShare on each onResume; when it is empty no cart is loaded.
     */
    private String token;
    private String goodsTotalNum;
    private View ll_empty;
    /**
     * Cart ids of all lines, shop by shop and then line by line, taken when edit mode is entered;
     * index i pairs with goodsSelect[i].
     */
    private List<Integer> ids = new ArrayList<>();
    /**
     * Null until edit mode has been entered once; after that its length matches ids.size(), and
     * dropSelectedIds keeps it that way.
     */
    private boolean[] goodsSelect;

    public static Fragment newInstance() {
        return new CartFragment();
    }

    /**
     * Binds the views, wires the edit-mode buttons, the normal-mode select-all and the settle
     * buttons, and builds the two-level shop adapter; the null checks let a layout leave out any
     * of these controls.
     */
    @Override
    protected void initView(View view) {
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        lv_cart = (ListView) view.findViewById(R.id.lv_cart);
        tv_select_all = (TextView) view.findViewById(R.id.tv_select_all);
        tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);

        tv_pdf = (TextView) view.findViewById(R.id.tv_pdf);
        tv_settle = (TextView) view.findViewById(R.id.tv_settle);
        ll_normal = view.findViewById(R.id.ll_normal);
        ll_edit = view.findViewById(R.id.ll_edit);
        tv_edit_select_all = (TextView) view.findViewById(R.id.tv_edit_select_all);
        tv_move_collect = (TextView) view.findViewById(R.id.tv_move_to_collect);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        ll_empty = view.findViewById(R.id.ll_empty);

        if (tv_edit_select_all != null)
            tv_edit_select_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty ids list means edit mode was never filled or nothing is left, so
                    // there is nothing to toggle.
                    if (ids.size() <= 0) return;
                    // The state is read before flipping and its inverse goes to every line: [true,
                    // false] is not all selected, so it becomes [true, true]; [true, true] becomes
                    // [false, false].
                    boolean allSelected = checkEditAllSelect();

                    for (int i = 0; i < goodsSelect.length; i++) {
                        goodsSelect[i] = !allSelected;
                    }
                    // Called again only to swap the select-all icon to the new state.
                    checkEditAllSelect();
                    adapter.notifyDataSetChanged();
                }
            });
        if (tv_move_collect != null)
            tv_move_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ids.size() <= 0) return;
                    // Counts the ticked edit-mode lines; the count appears in the confirmation
                    // text.
                    int count = 0;
                    for (int i = 0; i < ids.size(); i++) {
                        if (goodsSelect[i]) ++count;
                    }
                    if (count == 0) {
                        MyToast.show(getActivity(), "至少选择一个商品");
                        return;
                    }
                    UIUtils.showSingleWordDialog(getActivity(), "确认要将" + count + "种商品移到收藏夹吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This local ids shadows the field, so the field is reached as
                            // CartFragment.this.ids. Both strings gather comma-terminated values:
                            // ticked cart ids 5 and 9 whose goods ids are 101 and 102 give "5,9,"
                            // and "101,102,".
                            String ids = "";
                            String goodsIds = "";
                            for (int i = 0; i < CartFragment.this.ids.size(); i++) {
                                if (goodsSelect[i]) {
                                    ids += CartFragment.this.ids.get(i) + ",";
                                    // Looks up the ticked cart id in every shop's lines to find
                                    // the goods id that goes to favorites.
                                    for (int j = 0; j < cartShopBeans.size(); j++) {
                                        for (int k = 0; k < cartShopBeans.get(j).getList().size(); k++) {
                                            if (cartShopBeans.get(j).getList().get(k).getCartId() == CartFragment.this.ids.get(i)) {
                                                goodsIds += cartShopBeans.get(j).getList().get(k).getGoodsId() + ",";
                                            }
                                        }
                                    }
                                }
                            }
                            Log.d("oms", "onClick: " + ids + " / " + goodsIds);
                            // Each ticked entry adds at least two characters, so a length of one
                            // or less means nothing was gathered, and the trimming below would
                            // fail on an empty string.
                            if (ids.length() <= 1 || goodsIds.length() <= 1) return;
                            // Drops the trailing comma: "5,9," becomes "5,9".
                            ids = ids.substring(0, ids.length() - 1);
                            goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
                            // One delete request and one favorites request cover all ticked lines.
                            // dropSelectedIds then removes those lines from ids, so goodsSelect
                            // stays aligned with the lines that remain.
                            delCart(ids);
                            favorGoods(goodsIds);
                            dropSelectedIds();
                            // Re-reads the token and starts getCartList.
                            onResume();
                        }
                    });
                }
            });
        if (tv_delete != null)
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ids.size() <= 0) return;
                    int count = 0;
                    for (int i = 0; i < ids.size(); i++) {
                        if (goodsSelect[i]) ++count;
                    }
                    if (count == 0) {
                        MyToast.show(getActivity(), "至少选择一个商品");
                        return;
                    }
                    UIUtils.showSingleWordDialog(getActivity(), "确认要删除" + count + "种商品吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends one delete request per ticked line, and each response triggers
                            // its own reload.
                            for (int i = 0; i < ids.size(); i++) {
                                if (goodsSelect[i]) {
                                    delCart(ids.get(i) + "");
                                }
                            }
                            // Drops the ticked lines locally so the edit arrays match what remains
                            // after the deletes.
                            dropSelectedIds();
                            onResume();
                        }
                    });
                }
            });

        // tv_edit, tv_settle and tv_pdf are handled by the fragment's onClick switch further down.
        if (tv_edit != null)
            tv_edit.setOnClickListener(this);
        if (tv_select_all != null)
            tv_select_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In normal mode select-all works on server flags: every cart id is sent in
                    // one setCheck call with the inverse of the current all-selected state.
                    if (cartShopBeans == null || cartShopBeans.size() == 0) return;
                    boolean allSelected = isAllShopGoodsSelected();
                    String s = "";
                    for (int i = 0; i < cartShopBeans.size(); i++) {
                        for (int j = 0; j < cartShopBeans.get(i).getList().size(); j++) {
                            s += cartShopBeans.get(i).getList().get(j).getCartId() + ",";
                        }
                    }
                    // Trims the trailing comma, e.g. "3,4," becomes "3,4".
                    s = s.substring(0, s.length() - 1);

                    setCheck(s, !allSelected);
                }
            });
        if (tv_settle != null) {
            tv_settle.setOnClickListener(this);
            tv_pdf.setOnClickListener(this);
        }
        // Binds one shop row: it works out the reward amount, sets the shop tick and fills a
        // nested goods list.
        adapter = new QuickAdapter<CartShopBean>(getActivity(), R.layout.item_cart) {
            @Override
            protected void convert(BaseAdapterHelper helper, final CartShopBean item) {
                View ll_select_shop = helper.getView(R.id.ll_select_shop);

                final ImageView ivSelect = (ImageView) helper.getView(R.id.iv_shop_select);
                helper.setText(R.id.tv_name, item.getShopName());


                // 计算每个商家的满减叠加金额
                Map<String, Double> rewardMoney = new HashMap<>();
                // 筛选出同一商家的满减数据
                Set<Integer> rewardIds = new HashSet<>();
                // Holds one Promotion per distinct rewardId in this shop, keeping the first line
                // that carries it; lines whose promotion data is null are skipped.
                List<CartShopBean.GoodsList.Promotion> rewards = new ArrayList<>();

                for (CartShopBean.GoodsList goodsList : item.getList()) {
                    if (goodsList.getPromotion().getData() != null)
                        if (rewardIds.add(goodsList.getPromotion().getData().getRewardId()))
                            rewards.add(goodsList.getPromotion());
                }

                // For each reward, adds price times quantity over the checked lines that share it.
                // A key is written only when at least one checked line matches, so a missing key
                // means nothing under that reward is checked. Example: checked lines at "12.5" x 2
                // and "5" x 1 under reward 7 give rewardMoney["7"] = 30.0.
                for (CartShopBean.GoodsList.Promotion r : rewards) {
                    double sum = 0;
                    for (CartShopBean.GoodsList goodsList : item.getList()) {
                        if (goodsList.getPromotion().getData() != null)
                            if (goodsList.getPromotion().getData().getRewardId() == r.getData().getRewardId() && goodsList.getIsCheck() == 1) {
                                sum += Double.parseDouble(goodsList.getShopPrice()) * goodsList.getCartNum();
                                rewardMoney.put(r.getData().getRewardId() + "", sum);
                            }
                    }
                }
                // 计算当前店铺选中的满减折扣金额和
                double rewardPrice = 0;
                // For each reward with a sum, takes the largest reduce among tiers whose
                // orderMoney the sum reaches, so tier order does not matter. Tiers (20→3) and
                // (50→10) with a sum of 30 give 3. Amounts from different rewards in the same shop
                // add up.
                for (CartShopBean.GoodsList.Promotion r : rewards) {
                    if (rewardMoney.get(r.getData().getRewardId() + "") != null) {
                        int reduce = 0;
                        for (CartShopBean.GoodsList.Promotion.Data.Price e : r.getData().getPrice()) {
                            if (rewardMoney.get(r.getData().getRewardId() + "") >= e.getOrderMoney()) {
                                if (reduce < e.getReduce()) {
                                    reduce = e.getReduce();
                                }
                            }
                        }
                        rewardPrice += reduce;
                    }
                }

                // The reward row appears only for a positive total, shown in double form such as
                // "3.0".
                helper.setVisible(R.id.ll_reward, rewardPrice > 0);
                helper.setText(R.id.tv_reward, "" + rewardPrice);

                ListView ll_cart_goods = (ListView) helper.getView(R.id.lv_cart_goods);


                // isAllGoodsSelect reads isEdit, so the shop tick follows whichever mode is
                // active.
                if (isAllGoodsSelect(item)) {
                    ivSelect.setBackgroundResource(R.mipmap.icon_tick_sel);
                } else {
                    ivSelect.setBackgroundResource(R.mipmap.icon_tick_nor);
                }
                ivSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state is taken before toggling. Edit mode sets the inverse on every
                        // goodsSelect entry whose cart id belongs to this shop and redraws
                        // locally. Normal mode sends this shop's cart ids to the server, and the
                        // reload redraws.
                        boolean b = isAllGoodsSelect(item);
                        if (isEdit) {
                            for (int i = 0; i < goodsSelect.length; i++) {
                                for (int j = 0; j < item.getList().size(); j++) {
                                    if (item.getList().get(j).getCartId() == ids.get(i)) {
                                        goodsSelect[i] = !b;
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            checkEditAllSelect();
                        } else {
                            String s = "";
                            for (int i = 0; i < item.getList().size(); i++) {
                                s += item.getList().get(i).getCartId() + ",";
                            }
                            s = s.substring(0, s.length() - 1);
                            setCheck(s + "", !b);
                        }
                    }
                });

                // The shop header opens the shop page only outside edit mode.
                ll_select_shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isEdit) {
                            UIHelper.showShop(getContext(), item.getShopId() + "");
                        }
                    }
                });
                // A new goods adapter is built each time a shop row is bound, and it closes over
                // that row's item.
                QuickAdapter<CartShopBean.GoodsList> goodsAdapter = new QuickAdapter<CartShopBean.GoodsList>(getActivity(), R.layout.item_cart_goods) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, final CartShopBean.GoodsList goods) {
                        View rl_select = helper.getView(R.id.rl_select);

                        final ImageView ivSelect = (ImageView) helper.getView(R.id.iv_goods_select);
                        ImageView ivImg = (ImageView) helper.getView(R.id.iv_img);
                        helper.setText(R.id.tv_name, goods.getGoodsName());
                        helper.setText(R.id.tv_price, "¥" + goods.getShopPrice());
                        helper.setText(R.id.tv_num, "" + goods.getCartNum());
                        // Only the first spec name is shown.
                        if (goods.getSpecNames().size() > 0)
                            helper.setText(R.id.tv_itemName, goods.getSpecNames().get(0).getItemName() + "");
                        // The minimum-order label stays blank when specSetNum is 0 or 1.
                        helper.setText(R.id.tv_delivery,
                                goods.getSpecSetNum() == 0 || goods.getSpecSetNum() == 1 ? "" : "起订数:" + goods.getSpecSetNum());

                        // et_num holds the decrease control, not an input field.
                        TextView et_num = (TextView) helper.getView(R.id.tv_reduce_cart);
                        final TextView tv_num = (TextView) helper.getView(R.id.tv_num);
                        final TextView tv_add = (TextView) helper.getView(R.id.tv_add_cart);
                        // etNum is filled from the dialog's view after the dialog is built, and
                        // the confirm listener reads it only later, when it is tapped.
                        tv_num.setOnClickListener(new View.OnClickListener() {
                            private TextView etNum;

                            @Override
                            public void onClick(View v) {
                                etNum = (TextView) UIUtils.showCustomDialog(getActivity(), R.layout.dialog_num_input, goods.getSpecSetNum(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String string = etNum.getText().toString();
                                        // Empty input falls back to one step: specSetNum, or 1
                                        // when that is 0.
                                        if (TextUtils.isEmpty(string)) {
                                            string = "" + (goods.getSpecSetNum() == 0 ? 1 : goods.getSpecSetNum());
                                        }
                                        int num = Integer.parseInt(string);
                                        // round down to a multiple of the minimum order step
                                        int step = goods.getSpecSetNum() == 0 ? 1 : goods.getSpecSetNum();
                                        // Integer division rounds down to the step: with step 6,
                                        // an input of 20 gives 18 and an input of 4 gives 0.
                                        num = num / step * step;
                                        // The current check flag is sent back unchanged, so only
                                        // the quantity changes.
                                        changeCartGoods(goods.getCartId(), goods.getIsCheck(), num);
                                    }
                                }).findViewById(R.id.et_num);
                                // Prefills the dialog with the current quantity.
                                etNum.setText("" + goods.getCartNum());
                            }
                        });

                        ImageLoaderUtil.displayImage(goods.getGoodsImg(), ivImg);

                        // In edit mode the tick is found by cart id in ids and read from
                        // goodsSelect; in normal mode it comes from the server's isCheck.
                        if (isEdit) {
                            ivSelect.setBackgroundResource(R.mipmap.icon_tick_nor);
                            for (int i = 0; i < ids.size(); i++) {
                                if (ids.get(i) == goods.getCartId() && goodsSelect[i]) {
                                    ivSelect.setBackgroundResource(R.mipmap.icon_tick_sel);
                                    break;
                                }
                            }
                        } else if (goods.getIsCheck() == 1) {
                            ivSelect.setBackgroundResource(R.mipmap.icon_tick_sel);
                        } else {
                            ivSelect.setBackgroundResource(R.mipmap.icon_tick_nor);
                        }

                        rl_select.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Edit mode flips only the local entry, then refreshes the edit
                                // select-all icon and redraws; normal mode sends the inverse flag
                                // for this single line.
                                if (isEdit) {
                                    for (int i = 0; i < ids.size(); i++) {
                                        if (ids.get(i) == goods.getCartId()) {
                                            goodsSelect[i] = !goodsSelect[i];
                                            break;
                                        }
                                    }
                                    checkEditAllSelect();
                                    adapter.notifyDataSetChanged();
                                } else {
                                    setCheck(goods.getCartId() + "", goods.getIsCheck() == 1 ? false : true);
                                }
                            }
                        });

                        et_num.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Decreasing stops at a quantity of 1 or at or below the step;
                                // otherwise one step is taken off, so step 5 and quantity 15 give
                                // 10, while quantity 5 returns early.
                                if (goods.getCartNum() == 1) return;
                                if (goods.getCartNum() <= goods.getSpecSetNum()) return;
                                // The new quantity comes from the displayed number, not from
                                // goods.getCartNum().
                                int num = Integer.parseInt(tv_num.getText().toString());
                                num -= goods.getSpecSetNum() == 0 ? 1 : goods.getSpecSetNum();
                                changeCartGoods(goods.getCartId(), goods.getIsCheck(), num);
                            }
                        });
                        tv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Adds one step, with 0 treated as 1: quantity 3 with step 0
                                // becomes 4.
                                int num = Integer.parseInt(tv_num.getText().toString());
                                num += goods.getSpecSetNum() == 0 ? 1 : goods.getSpecSetNum();
                                changeCartGoods(goods.getCartId(), goods.getIsCheck(), num);
                            }
                        });
                    }
                };
                ll_cart_goods.setAdapter(goodsAdapter);
                // position indexes this shop's own line list; the detail page opens only outside
                // edit mode.
                ll_cart_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!isEdit) {
                            UIHelper.showProductDetail(getContext(), item.getList().get(position).getGoodsId());
                        }
                    }
                });
                goodsAdapter.replaceAll(item.getList());
                // Runs after replaceAll so it sees the filled nested list.
                UIUtils.initListViewHeight(ll_cart_goods);
            }
        };

        if (lv_cart != null)
            lv_cart.setAdapter(adapter);
    }

    /**
     * Removes the ticked lines from ids and rebuilds goodsSelect for the lines that remain.
     */
    private void dropSelectedIds() {
        // Keeps the unticked ids in order: ids [5, 9, 12] with ticks [true, false, true] leave [9]
        // and a new goodsSelect of [false].
        List<Integer> kept = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            if (!goodsSelect[i]) kept.add(ids.get(i));
        }
        ids = kept;
        goodsSelect = new boolean[ids.size()];
        // Refreshes the edit select-all icon for the new, all-unticked array.
        checkEditAllSelect();
    }

    /**
     * Returns true when every entry is ticked, including when the array is empty, and as a side
     * effect sets the matching icon on tv_edit_select_all.
     */
    private boolean checkEditAllSelect() {
        boolean b = true;
        for (int i = 0; i < goodsSelect.length; i++) {
            if (!goodsSelect[i]) {
                b = false;
                break;
            }
        }
        Drawable drawableUnSelected = getResources().getDrawable(R.mipmap.icon_tick_nor);
        if (b) drawableUnSelected = getResources().getDrawable(R.mipmap.icon_tick_sel);
        // setCompoundDrawables draws by the drawable's bounds, so they are set to its size first.
        drawableUnSelected.setBounds(0, 0, drawableUnSelected.getMinimumWidth(), drawableUnSelected.getMinimumHeight());
        tv_edit_select_all.setCompoundDrawables(drawableUnSelected, null, null, null);
        return b;
    }

    /**
     * The favorites response is ignored; the reload comes from the delete request sent with it.
     */
    private void favorGoods(String ids) {
        ApiClient.addFavorites(getContext(), token, "0", ids, new Network.OnNetNorkResultListener<FavBean>() {
            @Override
            public void onNetworkResult(String s, FavBean result, ResponseInfo<String> response) throws JSONException {
            }
        });
    }

    /**
     * Sends the new quantity together with the line's current check flag, and reloads the cart on
     * every response.
     */
    private void changeCartGoods(int cartId, int isChecked, int cartNum) {
        ApiClient.changeCartGoods(getContext(), token, cartId, isChecked, cartNum, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String s, Bean result, ResponseInfo<String> response) throws JSONException {
                cartShopBeans = new ArrayList<>();
                getCartList();
            }
        });
    }

    /**
     * s is one cart id or a comma-joined list, and b becomes "1" or "0"; the raw response is
     * logged before the reload.
     */
    private void setCheck(String s, boolean b) {
        ApiClient.setCartCheck(getContext(), token, s, b ? "1" : "0", new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String s, Bean result, ResponseInfo<String> response) throws JSONException {
                LogUtils.logE("check", response.result);

                cartShopBeans = new ArrayList<>();
                getCartList();
            }
        });
    }

    /**
     * Normal mode is false as soon as a line has isCheck 0, so any other value counts as selected,
     * and an empty shop counts as selected. Edit mode matches each line to ids by cart id; a line
     * not found in ids does not count against the shop.
     */
    private boolean isAllGoodsSelect(CartShopBean item) {
        if (!isEdit) {
            for (int i = 0; i < item.getList().size(); i++) {
                if (item.getList().get(i).getIsCheck() == 0) return false;
            }
            return true;
        } else {
            boolean b = true;
            for (int i = 0; i < item.getList().size(); i++) {
                for (int j = 0; j < goodsSelect.length; j++) {
                    if (ids.get(j) == (item.getList().get(i).getCartId())) {
                        if (!goodsSelect[j]) {
                            b = false;
                            break;
                        }
                    }
                }
            }
            return b;
        }
    }

    @Override
    protected void initData(View view) {
        // Starts with an empty list; loading happens in onResume.
        cartShopBeans = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token is read again on every resume. With an empty token cartShopBeans is reset but
        // the adapter keeps whatever rows it last had.
        token = MyShare.get(getActivity()).getString("token");
        cartShopBeans = new ArrayList<>();
        if (TextUtils.isEmpty(token)) {
            return;
        } else {
            getCartList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isEdit = false;
        tv_edit.setText("编辑");
        ll_normal.setVisibility(View.VISIBLE);
        ll_edit.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Status -1 shows the empty view and clears the adapter with cartShopBeans, which callers have
     * already reset to an empty list. It zeroes the totals and posts a count of 0. Status -999
     * leaves the screen unchanged.
     */
    private void getCartList() {
        ApiClient.getCart(getContext(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String s, Bean result, ResponseInfo<String> response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response.result);
                if (jsonObject.getInt(Constance.status) == -1) {
                    ll_empty.setVisibility(View.VISIBLE);
                    adapter.replaceAll(cartShopBeans);
                    tv_total_price.setText("¥0.0");
                    tv_settle.setText("结算(0)");
                    EventBus.getDefault().post(new CartCountBean(0));
                    return;
                }
                if (jsonObject.getInt(Constance.status) == -999) {
                    return;
                }
                JSONObject data = jsonObject.getJSONObject(Constance.data);
                // carts is an object keyed per shop, and its values are gathered into an array in
                // the order the keys iterate.
                JSONObject carts = data.getJSONObject(Constance.carts);

                String totalMoney = data.getString(Constance.goodsTotalMoney);
                goodsTotalNum = data.getString(Constance.goodsTotalNum);

                JSONArray jsonArray = new JSONArray();
                Iterator<String> keys = carts.keys();
                while (keys.hasNext())
                    jsonArray.put(carts.getJSONObject(keys.next()));

                // Rewriting "promotion":[] as {} lets Gson read an empty promotion into the object
                // type; only that exact spelling, with no spaces, is matched.
                cartShopBeans = new Gson().fromJson(jsonArray.toString().replace("\"promotion\":[]", "\"promotion\":{}"), new TypeToken<List<CartShopBean>>() {
                }.getType());
                if (cartShopBeans.size() > 0) {
                    adapter.replaceAll(cartShopBeans);
                    tv_total_price.setText("¥" + totalMoney);
                    tv_settle.setText("结算(" + goodsTotalNum + ")");
                    // The normal select-all icon is updated here, after the new list is in place.
                    refreshSelectAllUI();
                    ll_empty.setVisibility(View.GONE);

                    // The posted count is the number of cart lines, not the sum of their
                    // quantities.
                    int count = 0;
                    for (int i = 0; i < cartShopBeans.size(); i++) {
                        count += cartShopBeans.get(i).getList().size();
                    }
                    EventBus.getDefault().post(new CartCountBean(count));
                } else {
                    // An empty parsed list only shows the empty view; the adapter rows and totals
                    // stay as last set.
                    ll_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sets the normal-mode select-all icon from isAllShopGoodsSelected, and sets its bounds so the
     * compound drawable is drawn.
     */
    private void refreshSelectAllUI() {
        Drawable drawableSelected = getResources().getDrawable(R.mipmap.icon_tick_sel);
        if (isAllShopGoodsSelected()) {
            drawableSelected.setBounds(0, 0, drawableSelected.getMinimumWidth(), drawableSelected.getMinimumHeight());
        } else {
            drawableSelected = getResources().getDrawable(R.mipmap.icon_tick_nor);
        }
        drawableSelected.setBounds(0, 0, drawableSelected.getMinimumWidth(), drawableSelected.getMinimumHeight());
        tv_select_all.setCompoundDrawables(drawableSelected, null, null, null);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_cart;
    }

    /**
     * Routes the clicks of the edit toggle, the share button and the settle button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                isEdit = !isEdit;
                // Entering edit mode rebuilds ids across all shops and starts a new all-false
                // goodsSelect. With an empty cart it returns before building them, so earlier
                // arrays are kept and the adapter is not redrawn.
                if (isEdit) {
                    tv_edit.setText("完成");
                    ll_normal.setVisibility(View.GONE);
                    ll_edit.setVisibility(View.VISIBLE);
                    if (cartShopBeans == null || cartShopBeans.size() == 0) return;
                    Integer.parseInt(goodsTotalNum);
                    for (int i = 0; i < cartShopBeans.size(); i++) {
                        cartShopBeans.get(i).getList().size();
                    }
                    ids = new ArrayList<>();
                    for (int i = 0; i < cartShopBeans.size(); i++) {
                        for (int j = 0; j < cartShopBeans.get(i).getList().size(); j++) {
                            ids.add(cartShopBeans.get(i).getList().get(j).getCartId());
                        }
                    }
                    goodsSelect = new boolean[ids.size()];
                    checkEditAllSelect();
                } else {
                    tv_edit.setText("编辑");
                    ll_normal.setVisibility(View.VISIBLE);
                    ll_edit.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_pdf:
                UIHelper.showOrderShare(getContext());
                break;
            case R.id.tv_settle:
                // Settling opens only when the server flags show at least one checked line.
                if (cartShopBeans.size() > 0)
                    if (getTotalNum() > 0) {
                        Intent i = new Intent(getActivity(), SettleCartActivity.class);
                        startActivity(i);
                    }
                break;
        }
    }

    /**
     * 获取总共选中的商品数
     */
    private int getTotalNum() {
        // Counts checked lines, not their quantities.
        int count = 0;
        if (cartShopBeans.size() > 0) {
            for (int i = 0; i < cartShopBeans.size(); i++) {
                List<CartShopBean.GoodsList> list = cartShopBeans.get(i).getList();
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).getIsCheck() == 1) count++;
                }
            }
        }
        return count;
    }

    /**
     * True for an empty cart; it goes through isAllGoodsSelect, so in edit mode it reads
     * goodsSelect.
     */
    private boolean isAllShopGoodsSelected() {
        boolean b = true;
        for (int i = 0; i < cartShopBeans.size(); i++) {
            if (!isAllGoodsSelect(cartShopBeans.get(i)))
                b = false;
        }
        return b;
    }

    /**
     * s is one cart id or a comma-joined list; each response reloads the cart.
     */
    private void delCart(String s) {
        ApiClient.delCart(getContext(), token, s, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String s, Bean result, ResponseInfo<String> response) throws JSONException {
                cartShopBeans = new ArrayList<>();
                getCartList();
            }
        });
    }
}
