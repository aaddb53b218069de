package app.seltetix.shop.bean;

/**
 * Answer to adding a favourite: {status, msg, data: {fId: "..."}}.
 */
public class FavBean {

    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String fId;

        public String getFId() {
            return fId;
        }
    }
}
