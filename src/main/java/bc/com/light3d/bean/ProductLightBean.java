/*
 * A plain mutable holder. All twenty fields are Strings, start out null, and change only through
 * their own setter, with no check or conversion. Prices, ids and the picture are kept as text, so
 * any parsing is left to the code that reads them.
 */
package bc.com.light3d.bean;

/**
 * One light picked for a lighting design: the product and spec chosen on a product page or in
 * the light3d search, the shop that sells it, and, once the design is shared, the design's name,
 * style, space, uploaded picture and QR code.
 */
public class ProductLightBean {
    /**
     * Null until set, like every field here.
     */
    private String id;
    private String itemId;
    private String itemName;
    private String itemImg;
    /**
     * Both prices are text, so they are neither checked nor compared here.
     */
    private String marketPrice;
    private String specPrice;
    private String productNo;
    /**
     * Stored apart from itemId, and nothing here keeps the two in step.
     */
    private String goodsId;
    private String goodsName;
    private String goodsImg;
    /**
     * The shop fields are filled on their own. A bean can carry a product with no shop data set.
     */
    private String shopId;
    private String shopImg;
    private String shopName;
    private String shopTel;
    private String shopAddress;
    /**
     * These design fields stay null until something sets them.
     */
    private String name;
    private String style;
    private String space;
    /**
     * Held as a String, not as an image object.
     */
    private String bitmap;
    private String qrCode;

    public String getId() {
        // Returns the stored reference, which is null if setId was never called.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemImg() {
        return itemImg;
    }

    public void setItemImg(String itemImg) {
        this.itemImg = itemImg;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSpecPrice() {
        return specPrice;
    }

    public void setSpecPrice(String specPrice) {
        this.specPrice = specPrice;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopTel() {
        return shopTel;
    }

    public void setShopTel(String shopTel) {
        this.shopTel = shopTel;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        // Overwrites any earlier value, and null is accepted.
        this.qrCode = qrCode;
    }
}
