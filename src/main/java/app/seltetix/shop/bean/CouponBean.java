/*
 * Holds one coupon's numbers and text, with getters and setters that store values as given, plus a
 * public isCheck flag kept outside that accessor pattern.
 */
package app.seltetix.shop.bean;

public class CouponBean {
    private int couponId;
    private int shopId;
    /**
     * couponValue and useMoney are doubles, so sums and comparisons on them carry binary rounding;
     * for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double couponValue;
    private int useCondition;
    private double useMoney;
    /**
     * Start and end are kept as strings, not dates, so ordering or range checks need parsing
     * first.
     */
    private String startString;
    private String endString;
    /**
     * couponNum, limitNum and receiveNum read 0 until set, and nothing here checks them against
     * each other.
     */
    private int couponNum;
    private int limitNum;
    private int receiveNum;
    /**
     * Public and mutable with no accessor and false by default, so any code holding the bean can
     * flip it directly.
     */
    public boolean isCheck = false;

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setCouponValue(double couponValue) {
        this.couponValue = couponValue;
    }

    public void setUseCondition(int useCondition) {
        this.useCondition = useCondition;
    }

    public void setUseMoney(double useMoney) {
        this.useMoney = useMoney;
    }

    public void setStartString(String startString) {
        this.startString = startString;
    }

    public void setEndString(String endString) {
         this.endString = endString;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    public int getCouponId() {
        return couponId;
    }

    public int getShopId() {
        return shopId;
    }

    public double getCouponValue() {
        return couponValue;
    }

    public int getUseCondition() {
        return useCondition;
    }

    public double getUseMoney() {
        return useMoney;
    }

    public String getStartString() {
        return startString;
    }

    public String getEndString() {
        return endString;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public int getReceiveNum() {
        return receiveNum;
    }


}
