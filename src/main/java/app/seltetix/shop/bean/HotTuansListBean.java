/*
 * Maps the hot team-buy answer to a list of items. Only data is read, so status and msg are not
 * kept. With no setters, each field stays null, 0 or false unless decoding fills it by name.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Hot team-buy items: {status, msg, data: [item...]}.
 */
public class HotTuansListBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int tuanId;
        private String goodsName;
        private String goodsImg;
        /**
         * Both prices are kept as text and must be parsed before any arithmetic.
         */
        private String tuanPrice;
        private String newshopPrice;
        private int orderNum;
        private boolean isVideo;

        public int getTuanId() {
            return tuanId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getTuanPrice() {
            return tuanPrice;
        }

        public String getNewshopPrice() {
            return newshopPrice;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public boolean getIsVideo() {
            return isVideo;
        }
    }
}
