/*
 * Maps a goods detail page. It holds price variants, an activity price with its end date and
 * scroll text, a reward flag with image and end date, gift points, sales and delivery text, a
 * nested shop with scores and credentials, attribute pairs and a list of liked goods. The nested
 * Shop and Attrs are also used by IntegralDetailBean, PintuanDetailBean and OrderBaseBean, so
 * changing them changes how those answers decode. No field here has a setter, so after decoding
 * everything is only read through getters.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * A goods' page: {status, msg, data: {...goods, shop, attrs, like}}.
 */
public class ProductDetailBean {

    /**
     * The top-level status is 0 when absent, as an int default.
     */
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
         * shopId is held both here and inside shop as two separate ints, and the code does not
         * check them against each other.
         */
        private int shopId;
        private String goodsName;
        private String goodsImg;
        private String goodsVideo;
        private List<String> gallery;
        private String shopPrice;
        private String marketPrice;
        private String newshopPrice;
        /**
         * Keeps the underscored name, and its getter getConsumer_market_price, so decoding by
         * field name needs the answer key spelled the same way.
         */
        private String consumer_market_price;
        /**
         * activityPrice and activityendDate are strings. A caller comparing the end date with the
         * current time must parse it first, and null means the key was absent.
         */
        private String activityPrice;
        private String activityendDate;
        private String activityscroll;
        /**
         * Read through isReward(), while the isVideo fields use getIsVideo(); callers must use
         * each getter name as written.
         */
        private boolean isReward;
        private String rewardImg;
        private String rewardEndDate;
        /**
         * giftScore is an int, unlike the string prices beside it.
         */
        private int giftScore;
        private int favGood;
        private int saleNum;
        private String delivery;
        private String goodskey;
        private Shop shop;
        private List<Attrs> attrs;
        private List<Like> like;

        public int getGoodsId() {
            return goodsId;
        }

        public int getShopId() {
            return shopId;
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

        public String getShopPrice() {
            return shopPrice;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getNewshopPrice() {
            return newshopPrice;
        }

        public String getConsumer_market_price() {
            return consumer_market_price;
        }

        public String getActivityPrice() {
            return activityPrice;
        }

        public String getActivityendDate() {
            return activityendDate;
        }

        public String getActivityscroll() {
            return activityscroll;
        }

        public boolean isReward() {
            return isReward;
        }

        public String getRewardImg() {
            return rewardImg;
        }

        public String getRewardEndDate() {
            return rewardEndDate;
        }

        public int getGiftScore() {
            return giftScore;
        }

        public int getFavGood() {
            return favGood;
        }

        public int getSaleNum() {
            return saleNum;
        }

        public String getDelivery() {
            return delivery;
        }

        public String getGoodskey() {
            return goodskey;
        }

        public Shop getShop() {
            return shop;
        }

        public List<Attrs> getAttrs() {
            return attrs;
        }

        public List<Like> getLike() {
            return like;
        }

        public static class Shop {

            private int shopId;
            private String shopName;
            private String shopImg;
            private String empiricalRange;
            private Scores scores;
            private List<Accreds> accreds;

            public int getShopId() {
                return shopId;
            }

            public String getShopName() {
                return shopName;
            }

            public String getShopImg() {
                return shopImg;
            }

            public String getEmpiricalRange() {
                return empiricalRange;
            }

            public Scores getScores() {
                return scores;
            }

            public List<Accreds> getAccreds() {
                return accreds;
            }

            /**
             * Three int scores plus the shop name. A missing score defaults to 0, which looks the
             * same as a real zero.
             */
            public static class Scores {

                private int goodsScore;
                private int serviceScore;
                private int timeScore;
                private String shopName;

                public int getGoodsScore() {
                    return goodsScore;
                }

                public int getServiceScore() {
                    return serviceScore;
                }

                public int getTimeScore() {
                    return timeScore;
                }

                public String getShopName() {
                    return shopName;
                }
            }

            /**
             * Each credential pairs a name with an image; accreds is null, not empty, when its key
             * is absent.
             */
            public static class Accreds {

                private String accredName;
                private String accredImg;

                public String getAccredName() {
                    return accredName;
                }

                public String getAccredImg() {
                    return accredImg;
                }
            }
        }

        /**
         * One attribute as a name string and a value string, with no grouping beyond that pair.
         */
        public static class Attrs {

            private String attrName;
            private String attrVal;

            public String getAttrName() {
                return attrName;
            }

            public String getAttrVal() {
                return attrVal;
            }
        }

        /**
         * Carries saleNum, which IntegralDetailBean.Data.Like lacks. The two types share their
         * other field names but are not interchangeable.
         */
        public static class Like {

            private int goodsId;
            private String goodsName;
            private String goodsImg;
            private String shopPrice;
            private int saleNum;
            /**
             * A boolean read through getIsVideo(); it is false when the key is absent.
             */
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

            public int getSaleNum() {
                return saleNum;
            }

            public boolean getIsVideo() {
                return isVideo;
            }
        }
    }
}
