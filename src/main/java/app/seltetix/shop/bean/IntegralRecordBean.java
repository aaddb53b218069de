package app.seltetix.shop.bean;

import java.util.List;

/**
 * One page of the points record: each entry's points, whether they came in (scoreType 1) or went
 * out (0), its remark and time.
 */
public class IntegralRecordBean {
    private int status;
    private String msg;
    private Page data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Page getData() {
        return data;
    }

    public static class Page {
        private List<Record> data;

        public List<Record> getData() {
            return data;
        }
    }

    public static class Record {
        private int scoreType;
        private int score;
        private String dataRemarks;
        private String createTime;

        public int getScoreType() {
            return scoreType;
        }

        public int getScore() {
            return score;
        }

        public String getDataRemarks() {
            return dataRemarks;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
