/*
 * Holds status, msg and a list of catId and catName pairs. The list may be null when unset, and
 * other code can only read these values.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Answer of the shop categories call: a shop's own goods categories.
 */
public class ShopCatsBean {
    private int status;
    private String msg;
    private List<Cat> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Cat> getData() {
        return data;
    }

    public static class Cat {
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
