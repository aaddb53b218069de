/*
 * Holds a page of the user's withdrawal accounts: status and msg, then Data with a total count and
 * the list of Acc entries, each giving an account id, target name, number and holder.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * The user's withdrawal accounts (cashconfigs/pageQuery): status, msg and a paged data block; an
 * account is bound through users/bindAlipay.
 */
public class WithdrawAccBean {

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
         * total is read from the answer as given; nothing here ties it to the size of the data
         * list.
         */
        private int total;
        private List<Acc> data;

        public int getTotal() {
            return total;
        }

        public List<Acc> getData() {
            return data;
        }
    }

    public static class Acc {
        private int id;
        private String accTargetName;
        private String accNo;
        private String accUser;

        public int getId() {
            return id;
        }

        public String getAccTargetName() {
            return accTargetName;
        }

        public String getAccNo() {
            return accNo;
        }

        public String getAccUser() {
            return accUser;
        }
    }
}
