/*
 * Holds the signed-in user's account page. The outer object keeps status and data, with no msg.
 * Data holds profile, level, wallet, distribution counts and support contacts, plus datam with a
 * coupon count and three order counts. Only userName, userSex and brithday have setters, so other
 * code can change just these three after the object is filled.
 */
package app.seltetix.shop.bean;

/**
 * The logged-in user's account page: {status, msg, data: {...}}.
 */
public class UserIndexBean {

    private int status;
    /**
     * No msg field is kept, so a failure can only be seen through status.
     */
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private int userId;
        private String loginName;
        private String userName;
        private String userPhoto;
        private String userPhone;
        private int userSex;
        /**
         * The spelling brithday is used in the field and in both accessors, so code looking it up
         * by name must match it.
         */
        private String brithday;
        /**
         * level is text, level_id and vip_level are ints, and level_end_time is a string that is
         * not parsed here.
         */
        private String level;
        private int level_id;
        private String level_end_time;
        private int vip_level;
        private String vipname;
        private int isSaler;
        /**
         * Money amounts are text while userScore is an int, so any sum over them needs parsing
         * first.
         */
        private String userMoney;
        private int userScore;
        private String disMoney;
        private String salesMoney;
        /**
         * newUser and totalUser are strings, unlike the int disOrderNum fields, so numeric use
         * needs parsing.
         */
        private String newUser;
        private String totalUser;
        /**
         * Three separate int counts rather than a list; each reads 0 when unset.
         */
        private int disOrderNum1;
        private int disOrderNum2;
        private int disOrderNum3;
        private String customerName;
        private String customerPhone;
        private String customerPhoto;
        private String customerQQ;
        private String customerWx;
        private String customerWxqrcode;
        /**
         * datam may be null, as may its coupon and order parts. Call
         * getDatam().getOrder().getWaitPay() only after checking each level.
         */
        private Datam datam;

        public int getUserId() {
            return userId;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhoto() {
            return userPhoto;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public int getUserSex() {
            return userSex;
        }

        public void setUserSex(int userSex) {
            this.userSex = userSex;
        }

        public String getBrithday() {
            return brithday;
        }

        public void setBrithday(String brithday) {
            this.brithday = brithday;
        }

        public String getLevel() {
            return level;
        }

        public int getLevel_id() {
            return level_id;
        }

        public String getLevel_end_time() {
            return level_end_time;
        }

        public int getVip_level() {
            return vip_level;
        }

        public String getVipname() {
            return vipname;
        }

        public int getIsSaler() {
            return isSaler;
        }

        public String getUserMoney() {
            return userMoney;
        }

        public int getUserScore() {
            return userScore;
        }

        public String getDisMoney() {
            return disMoney;
        }

        public String getSalesMoney() {
            return salesMoney;
        }

        public String getNewUser() {
            return newUser;
        }

        public String getTotalUser() {
            return totalUser;
        }

        public int getDisOrderNum1() {
            return disOrderNum1;
        }

        public int getDisOrderNum2() {
            return disOrderNum2;
        }

        public int getDisOrderNum3() {
            return disOrderNum3;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getCustomerPhone() {
            return customerPhone;
        }

        public String getCustomerPhoto() {
            return customerPhoto;
        }

        public String getCustomerQQ() {
            return customerQQ;
        }

        public String getCustomerWx() {
            return customerWx;
        }

        public String getCustomerWxqrcode() {
            return customerWxqrcode;
        }

        public Datam getDatam() {
            return datam;
        }

        public static class Datam {

            private Coupon coupon;
            private Order order;

            public Coupon getCoupon() {
                return coupon;
            }

            public Order getOrder() {
                return order;
            }

            public static class Coupon {

                private int num;

                public int getNum() {
                    return num;
                }
            }

            public static class Order {

                /**
                 * Each waiting count reads 0 when unset, so a 0 does not distinguish a missing
                 * count from an empty one.
                 */
                private int waitPay;
                private int waitSend;
                private int waitReceive;

                public int getWaitPay() {
                    return waitPay;
                }

                public int getWaitSend() {
                    return waitSend;
                }

                public int getWaitReceive() {
                    return waitReceive;
                }
            }
        }
    }
}
