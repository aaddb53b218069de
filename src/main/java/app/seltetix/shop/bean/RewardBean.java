/*
 * Holds a shop's reward tiers as data.orderlist, each tier pairing an orderMoney with a reduce
 * amount. Both stay strings, so callers must parse them before comparing an order total with a
 * tier.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * A shop's spend-and-save rewards: {status, msg, data: {orderlist: [tier...]}}.
 */
public class RewardBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Orderlist> orderlist;

        public List<Orderlist> getOrderlist() {
            return orderlist;
        }

        public static class Orderlist {

            private String orderMoney;
            private String reduce;

            public String getOrderMoney() {
                return orderMoney;
            }

            public String getReduce() {
                return reduce;
            }
        }
    }
}
