package app.seltetix.shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Sales achievement of the current year (orders/totalYearPrice): status, msg, the year's total and
 * one entry per month ("yyyy-MM"). Serializable: UIHelper.showAchievement hands it to
 * AchievementActivity in the Intent.
 */
public class YearPriceBean implements Serializable {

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

    public static class Data implements Serializable {
        private String year;
        private String yearPrice;
        private List<Month> list;

        public String getYear() {
            return year;
        }

        public String getYearPrice() {
            return yearPrice;
        }

        public List<Month> getList() {
            return list;
        }
    }

    public static class Month implements Serializable {
        private String month;
        private String price;

        public String getMonth() {
            return month;
        }

        public String getPrice() {
            return price;
        }
    }
}
