package app.seltetix.shop.bean;

/**
 * Plain server answer: status (1 ok, -1 refused, -999 not logged in) and msg, no data.
 */
public class Bean {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
