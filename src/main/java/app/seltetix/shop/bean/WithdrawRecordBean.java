/*
 * Holds one page of withdrawal requests: status and msg, then Data with the total, the page
 * position and the Record list, where each record carries a number, amount, account, state and
 * creation time.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Page of the user's withdrawal requests (cashdraws/pageQuery): status, msg and a paged data
 * block. cashSatus is 0 waiting, 1 paid out, -1 refused.
 */
public class WithdrawRecordBean {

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
        private int total;
        /**
         * current_page and last_page keep their underscored names and are taken from the answer as
         * given, not worked out from the list.
         */
        private int current_page;
        private int last_page;
        private List<Record> data;

        public int getTotal() {
            return total;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public List<Record> getData() {
            return data;
        }
    }

    public static class Record {
        private String cashNo;
        /**
         * Amount and createTime stay strings, so any sum or date ordering needs parsing first.
         */
        private String money;
        private String accTargetName;
        private String accNo;
        /**
         * Left unset, the int keeps Java's default 0, the value the class comment gives for
         * waiting.
         */
        private int cashSatus;
        private String createTime;

        public String getCashNo() {
            return cashNo;
        }

        public String getMoney() {
            return money;
        }

        public String getAccTargetName() {
            return accTargetName;
        }

        public String getAccNo() {
            return accNo;
        }

        public int getCashSatus() {
            return cashSatus;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
