package app.seltetix.shop.bean;

import java.util.List;

/**
 * Rewards of one month by day (orders/totalPrice, time "yyyy-MM"): status, msg, the month's total
 * and one entry per day that has rewards (day "yyyy-MM-dd").
 */
public class PrizeMonthBean {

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
        private String monthPrice;
        private List<Day> list;

        public String getMonthPrice() {
            return monthPrice;
        }

        public List<Day> getList() {
            return list;
        }
    }

    public static class Day {
        private String day;
        private String price;

        public String getDay() {
            return day;
        }

        public String getPrice() {
            return price;
        }
    }
}
