/*
 * Maps the goods of the same kind straight from data, with no page wrapper; status and msg are not
 * mapped.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * More goods of the same kind: {status, msg, data: [goods...]}.
 */
public class MoreProductBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int goodsId;
        private String goodsName;
        private String goodsImg;
        /**
         * goodsVideo is kept as a plain string, and unlike the Like types there is no isVideo flag
         * here.
         */
        private String goodsVideo;
        private String shopPrice;
        private int saleNum;

        public int getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getGoodsVideo() {
            return goodsVideo;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public int getSaleNum() {
            return saleNum;
        }
    }
}
