/*
 * Holds one page of the user's coupons: Data carries total, current_page, last_page and the Coupon
 * list. Other code can only read these values.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Page of the user's own coupons in one state (coupon-weapp-pageQueryByUser, status 0 unused,
 * 1 used, 2 expired): status, msg and a paged data block.
 */
public class UserCouponBean {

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
        private int total;
        private int current_page;
        /**
         * A reader can fetch more pages while current_page is below last_page; for example,
         * current_page 2 and last_page 3 leave one page. Both read 0 when unset, so 0 and 0 stop
         * paging at once.
         */
        private int last_page;
        private List<Coupon> data;

        public int getTotal() {
            return total;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public List<Coupon> getData() {
            return data;
        }
    }

    public static class Coupon {
        private int couponId;
        private String shopName;
        /**
         * couponValue and useMoney are strings, so checking whether an order reaches useMoney
         * needs parsing first.
         */
        private String couponValue;
        private String useMoney;
        private String startDate;
        private String endDate;

        public int getCouponId() {
            return couponId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getCouponValue() {
            return couponValue;
        }

        public String getUseMoney() {
            return useMoney;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    }
}
