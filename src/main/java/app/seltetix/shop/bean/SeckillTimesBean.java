package app.seltetix.shop.bean;

import java.util.List;

/**
 * Answer of the flash-sale times call: the day's sale periods, each with its id and hours.
 */
public class SeckillTimesBean {
    private int status;
    private String msg;
    private List<Time> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Time> getData() {
        return data;
    }

    public static class Time {
        private int id;
        private String startTime;
        private String endTime;

        public int getId() {
            return id;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
