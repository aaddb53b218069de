package app.seltetix.shop.bean;

/**
 * EventBus event carrying the number of goods lines in the cart (the cart badge).
 */
public class CartCountBean {

    private int count;

    public CartCountBean(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
