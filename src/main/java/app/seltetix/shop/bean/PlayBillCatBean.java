/*
 * Maps the poster categories as a list straight under data, keeping status and msg. Each category
 * has an id and a name, both with setters, so entries can also be built or changed by hand after
 * decoding.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Poster categories: {status, msg, data: [category...]}.
 */
public class PlayBillCatBean {

    private int status;
    private String msg;
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private int positionId;
        private String positionName;

        public int getPositionId() {
            return positionId;
        }

        public void setPositionId(int positionId) {
            this.positionId = positionId;
        }

        public String getPositionName() {
            return positionName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }
    }
}
