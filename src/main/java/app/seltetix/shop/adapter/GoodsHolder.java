/*
 * Binds one promotional goods row. The constructor finds the five child views once and strikes
 * through the crossed-out price; bind then fills them from plain strings. The nested abstract
 * Adapter fixes the layout to item_promo_goods and creates these holders for the
 * RecyclerViewAdapter base, leaving the rest of the row handling to subclasses, which can call
 * bind.
 */
package app.seltetix.shop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Holder of one item_promo_goods row (picture, name, price, crossed-out price, count), shared by
 * the group-buy, flash-sale, team-buy, shop and coupon goods lists.
 */
public class GoodsHolder extends RecyclerView.ViewHolder {
    public ImageView iv_goodsImg;
    public TextView tv_goodsName;
    public TextView tv_price;
    public TextView tv_market_price;
    public TextView tv_num;

    public GoodsHolder(@NonNull View itemView) {
        super(itemView);
        iv_goodsImg = itemView.findViewById(R.id.iv_goodsImg);
        tv_goodsName = itemView.findViewById(R.id.tv_goodsName);
        tv_price = itemView.findViewById(R.id.tv_price);
        tv_market_price = itemView.findViewById(R.id.tv_market_price);
        tv_num = itemView.findViewById(R.id.tv_num);
        // setFlags replaces every paint flag, so ANTI_ALIAS is set again next to strike-through.
        // Done once here, it stays for as long as the holder is reused.
        tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Fills the row; a null crossed-out price hides it.
     */
    public void bind(String img, String name, String price, String marketPrice, String num) {
        // Cleared first so a recycled row starts blank rather than with the previous item's
        // picture.
        iv_goodsImg.setImageBitmap(null);
        ImageLoaderUtil.displayImage(img, iv_goodsImg);
        tv_goodsName.setText(name);
        // The currency sign is added here, so callers pass a bare number; a null price shows as
        // "¥null".
        tv_price.setText("¥" + price);
        // Visibility and text are both reset on every bind because holders are reused. For example
        // "99" shows "¥99", and null hides the view and empties its text.
        tv_market_price.setVisibility(marketPrice == null ? View.GONE : View.VISIBLE);
        tv_market_price.setText(marketPrice == null ? "" : "¥" + marketPrice);
        tv_num.setText(num);
    }

    /**
     * Adapter of item_promo_goods rows; a row has no long-click action.
     */
    public abstract static class Adapter<T> extends RecyclerViewAdapter<GoodsHolder, T> {
        public Adapter(Context context, RecyclerView rv, List<T> list, boolean paged) {
            // paged goes to the base unchanged; the layout is always item_promo_goods.
            super(context, rv, list, paged, R.layout.item_promo_goods);
        }

        @Override
        protected GoodsHolder getViewHolder(View view) {
            return new GoodsHolder(view);
        }

        @Override
        protected void onItemLongClick(GoodsHolder holder, int position, T bean) {
        }
    }
}
