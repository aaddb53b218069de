package app.seltetix.shop.bean;

/**
 * Answer carrying the id of a saved record: {status, msg, data: {id: "..."}}.
 */
public class IdBean {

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

        private String id;

        public String getId() {
            return id;
        }
    }
}
