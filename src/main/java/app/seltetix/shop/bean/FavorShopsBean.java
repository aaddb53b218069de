package app.seltetix.shop.bean;

import java.util.List;

/**
 * The user's favourite shops (favorites/listShopQuery, not paged): status, msg and one row per
 * favourite, with the favourite id that favorites/cancel takes.
 */
public class FavorShopsBean {

    private int status;
    private String msg;
    private List<Shop> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Shop> getData() {
        return data;
    }

    public static class Shop {
        private int favoriteId;
        private int shopId;
        private String shopName;
        private String shopImg;

        public int getFavoriteId() {
            return favoriteId;
        }

        public int getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopImg() {
            return shopImg;
        }
    }
}
