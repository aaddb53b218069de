/*
 * Maps one page of orders under data.data, in a layout other than OrderListBean's. Here order id,
 * number, both statuses and the money fields are all strings, and each order carries a shop object
 * and its goods lines. The nested types sit side by side at the top level rather than inside each
 * other, and the shop type is ProductDetailBean.Data.Shop.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Orders, one page (alternate order list): {status, msg, data: {data: [order...]}}.
 */
public class OrderBaseBean {

    private DataObject data;

    public DataObject getData() {
        return data;
    }

    public static class DataObject {

        private List<Data> data;

        public List<Data> getData() {
            return data;
        }
    }

    public static class Data {

        private String orderId;
        private String orderNo;
        /**
         * orderStatus and status are both strings and both kept. OrderListBean holds orderStatus
         * as an int, so values cannot move between the two without conversion.
         */
        private String orderStatus;
        private String status;
        private String shopName;
        private String realTotalMoney;
        private String needPay;
        private ProductDetailBean.Data.Shop shop;
        private List<OrderList> list;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getStatus() {
            return status;
        }

        public String getShopName() {
            return shopName;
        }

        public String getRealTotalMoney() {
            return realTotalMoney;
        }

        public String getNeedPay() {
            return needPay;
        }

        public ProductDetailBean.Data.Shop getShop() {
            return shop;
        }

        public List<OrderList> getList() {
            return list;
        }
    }

    public static class OrderList {

        private String goodsName;
        private String goodsImg;
        private String goodsPrice;
        private int goodsNum;
        /**
         * goodsSpecNames is one string per line, not a list.
         */
        private String goodsSpecNames;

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

        public String getGoodsSpecNames() {
            return goodsSpecNames;
        }
    }
}
