/*
 * Holds one order as the shop sees it. Data has the order number, buyer and delivery contacts, the
 * paid total, the time of each step and a list of Goods lines, while status and msg sit on the
 * outer object. Other code can only read these values, and every string and the goods list are
 * null when unset.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * An order from my shop's buyers: {status, msg, data: {..., goods: [line...]}}.
 */
public class ShopOrderDetailBean {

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

        /**
         * orderId is an int and orderNo a string; neither is derived from the other here.
         */
        private int orderId;
        private String orderNo;
        private String orderWords;
        private String userName;
        private String userPhone;
        private String userAddress;
        private String logisticsName;
        private String logisticsTel;
        private String logisticsAddress;
        /**
         * The total and the goods prices are strings, so the caller must parse and compute a line
         * amount, for example goodsNum 3 times goodsPrice "4.50" = 13.50. Nothing here checks that
         * the lines add up to realTotalMoney.
         */
        private String realTotalMoney;
        private String payFrom;
        /**
         * The four step times are plain strings. A step not yet reached may be null or hold
         * whatever text the source sends, and no order among them is checked here.
         */
        private String createTime;
        private String payTime;
        private String deliveryTime;
        private String receiveTime;
        private List<Goods> goods;

        public int getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderWords() {
            return orderWords;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUserAddress() {
            return userAddress;
        }

        public String getLogisticsName() {
            return logisticsName;
        }

        public String getLogisticsTel() {
            return logisticsTel;
        }

        public String getLogisticsAddress() {
            return logisticsAddress;
        }

        public String getRealTotalMoney() {
            return realTotalMoney;
        }

        public String getPayFrom() {
            return payFrom;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public List<Goods> getGoods() {
            return goods;
        }

        public static class Goods {

            private String goodsName;
            private String goodsImg;
            private String goodsPrice;
            private int goodsNum;
            /**
             * The spec names for the line are one string, not a list.
             */
            private String shotGoodsSpecNames;

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsImg() {
                return goodsImg;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public int getGoodsNum() {
                return goodsNum;
            }

            public String getShotGoodsSpecNames() {
                return shotGoodsSpecNames;
            }
        }
    }
}
