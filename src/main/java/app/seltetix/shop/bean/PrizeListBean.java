/*
 * Maps a list of rewards straight under data; status and msg are not mapped. Each entry ties an
 * order to its buyer and buyer level, the order money, the distributed amount and the payment and
 * creation times.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Rewards, one page: {status, msg, data: [reward...]}.
 */
public class PrizeListBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String orderNo;
        private String buyerName;
        private String buyerVipLevel;
        /**
         * money and distributMoney are strings, so any sum across entries needs parsing first.
         */
        private String money;
        private String distributMoney;
        private String payTime;
        private String createTime;
        /**
         * isSaler is an int stored beside salerName; the shown code gives its values no meaning.
         */
        private int isSaler;
        private String salerName;

        public String getOrderNo() {
            return orderNo;
        }

        public String getBuyerName() {
            return buyerName;
        }

        public String getBuyerVipLevel() {
            return buyerVipLevel;
        }

        public String getMoney() {
            return money;
        }

        public String getDistributMoney() {
            return distributMoney;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getIsSaler() {
            return isSaler;
        }

        public String getSalerName() {
            return salerName;
        }
    }
}
