/*
 * Maps the full record of one order: number and status, buyer name, phone and address, logistics
 * company details, money, payment source, its goods lines, and the times of creation, payment,
 * delivery, refund and end of after-sale. Only status is kept from the outer answer; msg is not
 * mapped. Every time and money value is a string, so callers parse them as needed, and any time
 * missing from the answer stays null.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * One order: {status, msg, data: {..., goods: [line...]}}.
 */
public class OrderDetailBean {

    /**
     * 0 when the answer has no status, since an int defaults to 0.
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

        /**
         * orderId is an int here but a string in OrderBaseBean.
         */
        private int orderId;
        private String orderNo;
        private String orderStatus;
        private String orderWords;
        private String shopName;
        private String userName;
        private String userPhone;
        private String userAddress;
        /**
         * The logistics name, tel and address match the fields of LogisticsBean.Data.List,
         * flattened into the order.
         */
        private String logisticsName;
        private String logisticsTel;
        private String logisticsAddress;
        private String realTotalMoney;
        private String needPay;
        private String payFrom;
        private String createTime;
        private String payTime;
        private String deliveryTime;
        private String refundTime;
        private String afterSaleEndTime;
        private List<Goods> goods;

        public int getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderWords() {
            return orderWords;
        }

        public String getShopName() {
            return shopName;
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

        public String getNeedPay() {
            return needPay;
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

        public String getRefundTime() {
            return refundTime;
        }

        public String getAfterSaleEndTime() {
            return afterSaleEndTime;
        }

        public List<Goods> getGoods() {
            return goods;
        }
    }

    public static class Goods {

        /**
         * goodsId is a string in this type but an int in OrderListBean's goods lines.
         */
        private String goodsId;
        private String goodsName;
        private String goodsImg;
        private String goodsPrice;
        private int goodsNum;
        /**
         * Spelled shotGoodsSpecNames, not goodsSpecNames as in the order lists, so the answer key
         * must use this exact spelling for decoding to fill it.
         */
        private String shotGoodsSpecNames;

        public String getGoodsId() {
            return goodsId;
        }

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
