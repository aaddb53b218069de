/*
 * Maps one team-buy item. It holds the goods fields, the team price tuanPrice beside the shop,
 * market and new shop prices, a gallery, and the shop and attribute list typed from
 * ProductDetailBean.Data. Unlike IntegralDetailBean it has no like list and no points count.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Team-buy item: {status, msg, data: {...goods, shop, attrs}}.
 */
public class PintuanDetailBean {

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

        private int goodsId;
        private String goodsName;
        private String goodsImg;
        private String goodsVideo;
        private List<String> gallery;
        /**
         * All four prices are strings, so comparing them needs parsing: by plain string order,
         * "9.00" would rank above "10.00".
         */
        private String tuanPrice;
        private String shopPrice;
        private String marketPrice;
        private String newshopPrice;
        /**
         * favGood is an int, kept as the answer sends it; nothing here turns it into a boolean.
         */
        private int favGood;
        private int shopId;
        private ProductDetailBean.Data.Shop shop;
        private List<ProductDetailBean.Data.Attrs> attrs;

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

        public List<String> getGallery() {
            return gallery;
        }

        public String getTuanPrice() {
            return tuanPrice;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getNewshopPrice() {
            return newshopPrice;
        }

        public int getFavGood() {
            return favGood;
        }

        public int getShopId() {
            return shopId;
        }

        public ProductDetailBean.Data.Shop getShop() {
            return shop;
        }

        public List<ProductDetailBean.Data.Attrs> getAttrs() {
            return attrs;
        }
    }
}
