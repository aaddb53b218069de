/*
 * Gson target for one page of team members. Only the data array is mapped, so the status and msg
 * of the answer are skipped. Each element fills a Data by matching JSON keys to these field names.
 */
package app.seltetix.shop.utils;

import java.util.List;

/**
 * Team members (distributors or sales staff), one page: {status, msg, data: [member...]}.
 */
public class DistributionListBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int userId;
        private String userName;
        private String userPhone;
        private String vipName;
        /**
         * Gson matches keys to field names as written, so this is filled only from a key spelled
         * vip_level, unlike the camel-case fields around it.
         */
        private int vip_level;
        private int userStatus;
        private String createTime;

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getVipName() {
            return vipName;
        }

        public int getVip_level() {
            return vip_level;
        }

        public int getUserStatus() {
            return userStatus;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
