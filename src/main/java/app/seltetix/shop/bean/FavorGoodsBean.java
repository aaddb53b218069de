/*
 * current_page and last_page show where this page sits, so a caller can stop asking once they are
 * equal. Each row carries favoriteId and goodsId separately, and the two are not interchangeable.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Page of the user's favourite goods (favorites/listGoodsQuery): status, msg and a paged data block
 * whose list holds one row per favourite, with the favourite id that favorites/cancel takes.
 */
public class FavorGoodsBean {

    private int status;
    private String msg;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Three paging numbers kept as sent; none is checked or derived here.
         */
        private int total;
        private int current_page;
        private int last_page;
        /**
         * The rows live at data.data, reached through getData().getData().
         */
        private List<Goods> data;

        public int getTotal() {
            return total;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public List<Goods> getData() {
            return data;
        }
    }

    public static class Goods {
        private int favoriteId;
        private int goodsId;
        private String goodsName;
        private String goodsImg;
        /**
         * A string, shown as sent.
         */
        private String shopPrice;

        public int getFavoriteId() {
            return favoriteId;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getShopPrice() {
            return shopPrice;
        }
    }
}
