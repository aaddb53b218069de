/*
 * A greenDAO entity whose key is the Long id, not goodsId, so the same goods can have several
 * rows. Prices and the creation time are kept as strings. userId ties a row to a user.
 */
package app.seltetix.shop.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A browsed goods kept on the device for the history page (greenDAO entity, table GOODS_BEAN,
 * DAO app.seltetix.shop.greendao.gen.GoodsBeanDao). userId is the logged-in user, or -1.
 */
@Entity
public class GoodsBean {

    /**
     * Long rather than long, so a new row can be inserted with a null id and receive its key from
     * the database.
     */
    @Id
    private Long id;
    /**
     * A plain column rather than the key, so nothing here merges repeat visits to the same goods.
     */
    private int goodsId;
    private String goodsName;
    private String goodsImg;
    private String shopPrice;
    /**
     * Two separate market price strings kept side by side; neither is derived from the other.
     */
    private String consumer_market_price;
    private String marketPrice;
    private int saleNum;
    /**
     * A string; nothing here parses or orders it.
     */
    private String createTime;
    /**
     * An int here, while AccBean keys users by a long; comparing the two widens this value, and
     * storing a long id here needs a cast.
     */
    private int userId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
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

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getConsumer_market_price() {
        return consumer_market_price;
    }

    public void setConsumer_market_price(String consumer_market_price) {
        this.consumer_market_price = consumer_market_price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
