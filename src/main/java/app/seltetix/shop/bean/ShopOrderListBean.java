/*
 * Holds a page of orders as a top-level list. Each Data has the order's identity, status code,
 * buyer name and level, a total and its Goods lines. Only data is kept, and other code can only
 * read these values.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Orders from my shop's buyers, one page: {status, msg, data: [order...]}.
 */
public class ShopOrderListBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int orderId;
        private String orderNo;
        /**
         * orderStatus and isSaler are ints that read 0 when unset; their codes are not mapped
         * here.
         */
        private int orderStatus;
        private String createTime;
        private String buyerName;
        /**
         * buyerVipLevel is text here, while the vip_level fields in ShopInfoBean and UserIndexBean
         * are ints.
         */
        private String buyerVipLevel;
        private int isSaler;
        private String realTotalMoney;
        private List<Goods> goods;

        public int getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getBuyerName() {
            return buyerName;
        }

        public String getBuyerVipLevel() {
            return buyerVipLevel;
        }

        public int getIsSaler() {
            return isSaler;
        }

        public String getRealTotalMoney() {
            return realTotalMoney;
        }

        public List<Goods> getGoods() {
            return goods;
        }

        public static class Goods {

            private String goodsImg;
            private String goodsPrice;
            private int goodsNum;
            /**
             * rewardVal and couponVal stay strings. Subtracting them from goodsPrice, for example
             * "20.00" minus "2.00" = 18.00, is left to the caller.
             */
            private String rewardVal;
            private String couponVal;

            public String getGoodsImg() {
                return goodsImg;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public int getGoodsNum() {
                return goodsNum;
            }

            public String getRewardVal() {
                return rewardVal;
            }

            public String getCouponVal() {
                return couponVal;
            }
        }
    }
}
