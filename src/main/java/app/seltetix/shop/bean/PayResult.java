package app.seltetix.shop.bean;

/**
 * EventBus event with a WeChat pay result code ("0" paid, "-2" cancelled).
 */
public class PayResult {

    private String result;

    public PayResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
