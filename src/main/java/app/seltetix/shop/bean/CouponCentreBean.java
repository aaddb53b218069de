/*
 * Holds one parsed coupon centre page. The coupons sit under data.data2, and each has an id, value
 * and useMoney strings, start and end dates, and an isReceive flag. That flag has a setter, so a
 * list can be updated in place without parsing the page again.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Coupon centre page: {status, msg, data: {data2: [coupon...]}}.
 */
public class CouponCentreBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Data2> data2;

        public List<Data2> getData2() {
            return data2;
        }

        public static class Data2 {

            private int couponId;
            private String couponValue;
            private String useMoney;
            /**
             * The dates are kept as strings; nothing here parses or compares them.
             */
            private String startDate;
            private String endDate;
            /**
             * Its accessors are named getIsReceive and setIsReceive, not isReceive.
             */
            private boolean isReceive;

            public int getCouponId() {
                return couponId;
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

            public boolean getIsReceive() {
                return isReceive;
            }

            public void setIsReceive(boolean isReceive) {
                this.isReceive = isReceive;
            }
        }
    }
}
