/*
 * Holds one page of goods as nested objects: the top object keeps only data, data keeps goodsPage,
 * and goodsPage's list holds one Data2 per goods item. Readers walk
 * getData().getGoodsPage().getData(). Any step may return null when that level was never set, so
 * check each one before the next call. There are no setters or constructors, so other code can
 * only read these values.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Goods list, one page: {status, msg, data: {goodsPage: {data: [goods...]}}}.
 */
public class ProductListBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private GoodsPage goodsPage;

        public GoodsPage getGoodsPage() {
            return goodsPage;
        }

        public static class GoodsPage {

            /**
             * May be null as well as empty; check for both before iterating.
             */
            private List<Data2> data;

            public List<Data2> getData() {
                return data;
            }

            public static class Data2 {

                private int goodsId;
                private String goodsName;
                private String goodsImg;
                /**
                 * The price is kept as text, so callers must parse it before any sum or
                 * comparison.
                 */
                private String shopPrice;
                private int saleNum;
                private String goodsTips;
                /**
                 * isReward is read through isReward(), while isCoupon and isVideo are read through
                 * getIsCoupon() and getIsVideo(). Code that looks these up by getter name must use
                 * each form as written.
                 */
                private boolean isReward;
                private boolean isCoupon;
                private boolean isVideo;
                /**
                 * Unlike the three boolean flags above, these three are ints, so callers test them
                 * by number. They read 0 when unset.
                 */
                private int isHotSale;
                private int isRecom;
                private int isPartner;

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

                public int getSaleNum() {
                    return saleNum;
                }

                public String getGoodsTips() {
                    return goodsTips;
                }

                public boolean isReward() {
                    return isReward;
                }

                public boolean getIsCoupon() {
                    return isCoupon;
                }

                public boolean getIsVideo() {
                    return isVideo;
                }

                public int getIsHotSale() {
                    return isHotSale;
                }

                public int getIsRecom() {
                    return isRecom;
                }

                public int getIsPartner() {
                    return isPartner;
                }
            }
        }
    }
}
