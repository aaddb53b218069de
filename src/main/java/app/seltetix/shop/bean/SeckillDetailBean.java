/*
 * Holds one flash-sale item. The outer object carries status and msg, and Data carries the item's
 * own prices, times, gallery, attributes and a list of other goods. The shop and attribute entries
 * reuse nested types of ProductDetailBean, so a change there also changes what this class exposes.
 * Other code can only read these values, and every object and list may be null when unset.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Flash-sale item: {status, msg, data: {...goods, shop, attrs, like}}.
 */
public class SeckillDetailBean {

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
        /**
         * This status belongs to the item and is separate from the outer response status. Both
         * read 0 when unset.
         */
        private int status;
        private String goodsName;
        private String goodsImg;
        private String goodsVideo;
        private List<String> gallery;
        /**
         * All five prices are text, so any difference between them, such as a saving, needs
         * parsing first.
         */
        private String secPrice;
        private String setdistributorPrice;
        private String shopPrice;
        private String marketPrice;
        private String newshopPrice;
        /**
         * Start and end times are strings in whatever format the source sends; they are not parsed
         * here.
         */
        private String startTime;
        private String endTime;
        private int favGood;
        private int shopId;
        /**
         * This field and attrs use ProductDetailBean's nested types, so code written for those
         * types accepts these values too.
         */
        private ProductDetailBean.Data.Shop shop;
        private List<ProductDetailBean.Data.Attrs> attrs;
        private List<Like> like;

        public int getGoodsId() {
            return goodsId;
        }

        public int getStatus() {
            return status;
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

        public String getSecPrice() {
            return secPrice;
        }

        public String getSetdistributorPrice() {
            return setdistributorPrice;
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

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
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

        public List<Like> getLike() {
            return like;
        }

        /**
         * A slimmer goods entry: id, name, image, text price and a video flag read through
         * getIsVideo().
         */
        public static class Like {

            private int goodsId;
            private String goodsName;
            private String goodsImg;
            private String shopPrice;
            private boolean isVideo;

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

            public boolean getIsVideo() {
                return isVideo;
            }
        }
    }
}
