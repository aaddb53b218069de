/*
 * Holds one page of wallet records under data.data. Each record has a remark, a time, an amount as
 * text and an int moneyType that reads 0 when unset. Only data is kept, and any level may be null.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Wallet transactions, one page: {status, msg, data: {data: [record...]}}.
 */
public class TransactionsBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Data2> data;

        public List<Data2> getData() {
            return data;
        }

        public static class Data2 {

            private String remark;
            private String createTime;
            private String money;
            private int moneyType;

            public String getRemark() {
                return remark;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getMoney() {
                return money;
            }

            public int getMoneyType() {
                return moneyType;
            }
        }
    }
}
