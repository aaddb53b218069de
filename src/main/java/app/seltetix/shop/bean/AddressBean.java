/*
 * Holds the parsed address list answer. The addresses sit under data.list, so callers step through
 * getData().getList(), and nothing here guards against either level being null. There are no
 * setters, so an instance is read-only once filled.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Delivery address list answer: {status, msg, data: {list: [address...]}}.
 */
public class AddressBean {

    /**
     * Only status is kept from the envelope; the answer's msg has no field here.
     */
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<AddressList> list;

        public List<AddressList> getList() {
            return list;
        }
    }

    public static class AddressList {

        private int addressId;
        private int userId;
        private String userName;
        private String userPhone;
        private int areaId;
        /**
         * The area path and area name are kept as sent, next to areaId, and nothing here derives
         * one from another.
         */
        private String areaIdPath;
        private String areaName;
        private String userAddress;
        /**
         * An int flag kept as sent; this class gives its values no meaning.
         */
        private int isDefault;

        public int getAddressId() {
            return addressId;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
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

        public String getUserAddress() {
            return userAddress;
        }

        public int getIsDefault() {
            return isDefault;
        }
    }
}
