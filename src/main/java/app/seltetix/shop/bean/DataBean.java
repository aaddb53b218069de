package app.seltetix.shop.bean;

/**
 * Answer whose data is a single string (e.g. a QR code image): {status, msg, data: "..."}.
 */
public class DataBean {

    private String data;

    public String getData() {
        return data;
    }
}
