/*
 * Holds the user's shop details as one flat Data object: shop name, photo and address, area
 * fields, the user's own name and phone, a level number and customer-service contacts. Only data
 * is kept from the response. Other code can only read these values, and each string is null when
 * unset.
 */
package app.seltetix.shop.bean;

/**
 * The shop the user belongs to: {status, msg, data: {...}}.
 */
public class ShopInfoBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String shopName;
        private String shopPhoto;
        private String shopAddress;
        /**
         * Snake-case names such as shop_wxcode and vip_level are kept as they are, and their
         * getters carry the underscore too.
         */
        private String shop_wxcode;
        /**
         * areaId is a string here, unlike the int areaId of RegionBean, so matching it with a
         * region needs a conversion.
         */
        private String areaId;
        private String areaName;
        /**
         * The full area path is kept as one string and is not split here.
         */
        private String areasPath;
        private String userName;
        private String trueName;
        private String userPhone;
        /**
         * The only int field. It reads 0 when unset, which callers cannot tell apart from a real
         * 0.
         */
        private int vip_level;
        private String customerName;
        private String customerPhone;
        private String customerPhoto;
        private String customerQQ;
        private String customerWx;
        private String customerWxqrcode;

        public String getShopName() {
            return shopName;
        }

        public String getShopPhoto() {
            return shopPhoto;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getShop_wxcode() {
            return shop_wxcode;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAreasPath() {
            return areasPath;
        }

        public String getUserName() {
            return userName;
        }

        public String getTrueName() {
            return trueName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public int getVip_level() {
            return vip_level;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getCustomerPhone() {
            return customerPhone;
        }

        public String getCustomerPhoto() {
            return customerPhoto;
        }

        public String getCustomerQQ() {
            return customerQQ;
        }

        public String getCustomerWx() {
            return customerWx;
        }

        public String getCustomerWxqrcode() {
            return customerWxqrcode;
        }
    }
}
