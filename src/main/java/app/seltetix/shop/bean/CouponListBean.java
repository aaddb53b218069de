/*
 * Holds a shop's coupons, listed straight under data, each with an id, value and useMoney strings
 * and an isReceive flag. Unlike CouponCentreBean.Data2, it has no dates and no setter.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Coupons a goods' shop offers: {status, msg, data: [coupon...]}.
 */
public class CouponListBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int couponId;
        private String couponValue;
        private String useMoney;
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

        public boolean getIsReceive() {
            return isReceive;
        }
    }
}
