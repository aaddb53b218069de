/*
 * Holds one shop and its category list. DataBean carries a ShopBean (name, image, keeper, phone
 * and a scores object) and an ArrayList of ShopcatsBean entries. Readers walk data, then shop or
 * shopcats, and each of these may be null when unset.
 */
package app.seltetix.shop.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A shop with its goods categories: {status, msg, data: {shop: {...}, shopcats: [...]}}.
 */
public class ShopDetailBean {

    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ShopBean shop;
        /**
         * Declared as an ArrayList of Serializable entries, so the whole list can be written by
         * Java serialization.
         */
        private ArrayList<ShopcatsBean> shopcats;

        public ShopBean getShop() {
            return shop;
        }

        public ArrayList<ShopcatsBean> getShopcats() {
            return shopcats;
        }

        public static class ShopBean {

            private String shopName;
            private String shopImg;
            private String shopKeeper;
            private String shopTel;
            private Scores scores;

            public String getShopName() {
                return shopName;
            }

            public String getShopImg() {
                return shopImg;
            }

            public String getShopKeeper() {
                return shopKeeper;
            }

            public String getShopTel() {
                return shopTel;
            }

            public Scores getScores() {
                return scores;
            }

            public static class Scores {

                /**
                 * The shop address sits inside scores, not on ShopBean itself. Read it as
                 * getScores().getShopAddress() after checking scores for null.
                 */
                private String shopAddress;

                public String getShopAddress() {
                    return shopAddress;
                }
            }
        }

        /**
         * Implements Serializable with no serialVersionUID, so the id is derived from the class
         * shape, and changing its fields changes the id.
         */
        public static class ShopcatsBean implements Serializable {

            private int catId;
            private String catName;

            public int getCatId() {
                return catId;
            }

            public String getCatName() {
                return catName;
            }
        }
    }
}
