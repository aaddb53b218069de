/*
 * Maps one page of orders under data.data, together with cancelData: five fixed reason slots, r_1
 * to r_5, each a RejectReasonBean. Each order has an int orderStatus, a string status, a title, a
 * total and its goods lines. The slots are separate fields, not a list, so a sixth reason would
 * need a new field and getter.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Orders, one page: {status, msg, data: {data: [order...], cancelData: {r_1, r_2, r_3...}}}.
 */
public class OrderListBean {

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
         * Orders of this page; null if the key is absent.
         */
        private List<Data2> data;
        private CancelData cancelData;

        public List<Data2> getData() {
            return data;
        }

        public CancelData getCancelData() {
            return cancelData;
        }

        public static class CancelData {

            /**
             * Any slot missing from the answer stays null, so each must be checked before use.
             */
            private RejectReasonBean r_1;
            private RejectReasonBean r_2;
            private RejectReasonBean r_3;
            private RejectReasonBean r_4;
            private RejectReasonBean r_5;

            public RejectReasonBean getR_1() {
                return r_1;
            }

            public RejectReasonBean getR_2() {
                return r_2;
            }

            public RejectReasonBean getR_3() {
                return r_3;
            }

            public RejectReasonBean getR_4() {
                return r_4;
            }

            public RejectReasonBean getR_5() {
                return r_5;
            }
        }

        public static class Data2 {

            private int orderId;
            private String orderNo;
            /**
             * An int here, while OrderBaseBean and OrderDetailBean hold orderStatus as a string.
             */
            private int orderStatus;
            private String status;
            /**
             * orderCodeTitle is a string separate from status; nothing here derives one from the
             * other.
             */
            private String orderCodeTitle;
            private String realTotalMoney;
            private List<Goods> list;

            public int getOrderId() {
                return orderId;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public String getStatus() {
                return status;
            }

            public String getOrderCodeTitle() {
                return orderCodeTitle;
            }

            public String getRealTotalMoney() {
                return realTotalMoney;
            }

            public List<Goods> getList() {
                return list;
            }

            /**
             * Nested inside Data2, so it is a different type from OrderBaseBean.OrderList and
             * OrderDetailBean.Goods despite the overlapping field names.
             */
            public static class Goods {

                private int goodsId;
                private String goodsName;
                private String goodsImg;
                private String goodsPrice;
                private int goodsNum;
                private String goodsSpecNames;

                public int getGoodsId() {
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

                public String getGoodsSpecNames() {
                    return goodsSpecNames;
                }
            }
        }
    }
}
