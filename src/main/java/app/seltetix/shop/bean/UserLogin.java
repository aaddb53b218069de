package app.seltetix.shop.bean;

/**
 * EventBus event telling MainActivity a login happened ("1").
 */
public class UserLogin {

    private String value;

    public UserLogin(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
