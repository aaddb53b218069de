/*
 * Holds the parsed details of one team member. The outer class and Data are both Serializable, so
 * the whole answer can go into an Intent extra. Every field type has to stay Serializable, or
 * writing the extra throws.
 */
package app.seltetix.shop.bean;

import java.io.Serializable;

/**
 * A team member's details: {status, msg, data: {...}}. Travels in Intents, hence Serializable.
 */
public class DisDetailBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Must be Serializable on its own as well, because serialising DisDetailBean walks into data
     * and would throw NotSerializableException otherwise.
     */
    public static class Data implements Serializable {

        private int userId;
        private String userName;
        private String userPhone;
        /**
         * vip_Level, isSaler and userStatus are ints kept as sent; this class gives their values
         * no meaning.
         */
        private int vip_Level;
        private int isSaler;
        private int userStatus;
        private String shopName;
        private String shopPhoto;
        private String shopAddress;
        private int areaId;
        private String areaIdPath;
        private String areaName;
        /**
         * A string kept as sent, so any calculation has to parse it first.
         */
        private String discount;

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public int getVip_Level() {
            return vip_Level;
        }

        public int getIsSaler() {
            return isSaler;
        }

        public int getUserStatus() {
            return userStatus;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopPhoto() {
            return shopPhoto;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public int getAreaId() {
            return areaId;
        }

        public String getAreaIdPath() {
            return areaIdPath;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getDiscount() {
            return discount;
        }
    }
}
