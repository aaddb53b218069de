package app.seltetix.shop.bean;

/**
 * An order cancel reason; isCheck is the list's selection state.
 */
public class RejectReasonBean {

    private int id;
    private String dataName;
    private String keyid;
    public boolean isCheck;

    public int getId() {
        return id;
    }

    public String getDataName() {
        return dataName;
    }

    public String getKeyid() {
        return keyid;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }
}
