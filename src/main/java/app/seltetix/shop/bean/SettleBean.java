/*
 * Holds the outcome of a settlement. Data carries the goods grouped by shop in carts, with each
 * Shop holding its own Goods list, plus totals and two point counts. Readers walk data, then
 * carts, then each shop's list, and any of these may be null when unset. Other code can only read
 * these values.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Answer of the settlement calls (cart, group buy, flash sale, points): the lines to be ordered by
 * shop, their total, the points the user holds and, for points goods, the points the order costs.
 */
public class SettleBean {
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
        private List<Shop> carts;
        /**
         * The total stays text while goodsTotalNum is an int. Neither is recomputed here from the
         * lines, so both show what was received.
         */
        private String goodsTotalMoney;
        private int goodsTotalNum;
        private int userScore;
        /**
         * needScore and userScore are plain ints that read 0 when unset. Comparing them, for
         * example needScore 500 against userScore 300, is left to callers.
         */
        private int needScore;

        public List<Shop> getCarts() {
            return carts;
        }

        public String getGoodsTotalMoney() {
            return goodsTotalMoney;
        }

        public int getGoodsTotalNum() {
            return goodsTotalNum;
        }

        public int getUserScore() {
            return userScore;
        }

        public int getNeedScore() {
            return needScore;
        }
    }

    public static class Shop {
        private int shopId;
        private String shopName;
        private List<Goods> list;

        public int getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public List<Goods> getList() {
            return list;
        }
    }

    public static class Goods {
        private int goodsId;
        private String goodsName;
        private String goodsImg;
        private String specName;
        private String shopPrice;
        /**
         * The quantity on this line. Because shopPrice is text, a line amount such as 2 × "9.90" =
         * 19.80 needs parsing first.
         */
        private int cartNum;

        public int getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getSpecName() {
            return specName;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public int getCartNum() {
            return cartNum;
        }
    }
}
