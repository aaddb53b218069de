/*
 * Holds one page of a goods list: an outer object carries a string message, an integer status and
 * a Data payload, Data carries the Goods items plus four paging numbers, and each Goods may point
 * to one Messages holder. Every method only stores or returns a value, with no checks or copies.
 * Goods and Messages are Serializable. Most fields keep Java defaults until set, except goodsId
 * and isPartner, which start at -1.
 */
package app.seltetix.shop.bean;

import java.io.Serializable;
import java.util.List;

public class IndexGoodsListBean {

    private String msg;
    private int status;
    /**
     * Null until setData is called, so readers must check it before reaching the item list or
     * paging numbers.
     */
    private Data data;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Reached only through getData2 and setData2, so the accessor names do not match this
         * field's name; under JavaBeans naming the property reads as data2.
         */
        private List<Goods> data;
        /**
         * The four paging numbers are stored as given; nothing here checks that current_page lies
         * between 1 and last_page or that the item count fits per_page.
         */
        private int total;
        private int per_page;
        private int current_page;
        private int last_page;

        public void setTotal(int total) {
            this.total = total;
        }

        public int getTotal() {
            return total;
        }

        public void setPer_page(int per_page) {
            this.per_page = per_page;
        }

        public int getPer_page() {
            return per_page;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public void setLast_page(int last_page) {
            this.last_page = last_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public void setData2(List<Goods> data) {
            this.data = data;
        }

        public List<Goods> getData2() {
            return data;
        }

        /**
         * Static nested in a static class, so new IndexGoodsListBean.Data.Goods() needs no outer
         * instance; it implements Serializable, so whole items, with any Messages they hold, can
         * be written out.
         */
        public static class Goods implements Serializable {

            /**
             * Both start at -1 rather than 0, so a Goods never given a goodsId returns -1 from
             * getGoodsId, which tells it apart from a real id of 0.
             */
            private int goodsId = -1;
            private int isPartner = -1;
            /**
             * Flags are mixed: isReward, isVideo and isCoupon are booleans, while isSale, isRecom,
             * isHotSale and isPartner are ints stored without any range check.
             */
            private boolean isReward;
            private String goodsTips;
            private Messages messages;
            private int goodsStatus;
            private int shopCatId1;

            private String gallery;
            private boolean isVideo;

            private String delivery;

            private int isSale;

            private int goodsStock;


            private String goodsName;
            private String goodsImg;
            /**
             * Prices and praiseRate are kept as strings exactly as given; no arithmetic, parsing
             * or formatting happens here.
             */
            private String shopPrice;
            private int saleNum;
            private int totalScore;
            private int totalUsers;
            private String marketPrice;
            private String praiseRate;

            private boolean isCoupon;

            private int isRecom;

            private int isHotSale;

            public String getGoodsTips() {
                return goodsTips;
            }

            public void setGoodsTips(String goodsTips) {
                this.goodsTips = goodsTips;
            }

            /**
             * isReward() and setReward expose the property as reward under JavaBeans naming, while
             * isVideo keeps its is prefix through getIsVideo and setIsVideo.
             */
            public boolean isReward() {
                return isReward;
            }

            public void setReward(boolean reward) {
                isReward = reward;
            }

            public Messages getMessages() {
                return messages;
            }

            public void setMessages(Messages messages) {
                this.messages = messages;
            }

            public int getGoodsStatus() {
                return goodsStatus;
            }

            public void setGoodsStatus(int goodsStatus) {
                this.goodsStatus = goodsStatus;
            }

            public int getShopCatId1() {
                return shopCatId1;
            }

            public void setShopCatId1(int shopCatId1) {
                this.shopCatId1 = shopCatId1;
            }

            public String getGallery() {
                return gallery;
            }

            public void setGallery(String gallery) {
                this.gallery = gallery;
            }

            public String getDelivery() {
                return delivery;
            }

            public void setDelivery(String delivery) {
                this.delivery = delivery;
            }


            public int getIsSale() {
                return isSale;
            }

            public void setIsSale(int isSale) {
                this.isSale = isSale;
            }

            public int getGoodsStock() {
                return goodsStock;
            }

            public void setGoodsStock(int goodsStock) {
                this.goodsStock = goodsStock;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsImg(String goodsImg) {
                this.goodsImg = goodsImg;
            }

            public String getGoodsImg() {
                return goodsImg;
            }

            public void setShopPrice(String shopPrice) {
                this.shopPrice = shopPrice;
            }

            public String getShopPrice() {
                return shopPrice;
            }

            public void setSaleNum(int saleNum) {
                this.saleNum = saleNum;
            }

            public int getSaleNum() {
                return saleNum;
            }

            public void setTotalScore(int totalScore) {
                this.totalScore = totalScore;
            }

            public int getTotalScore() {
                return totalScore;
            }

            public void setTotalUsers(int totalUsers) {
                this.totalUsers = totalUsers;
            }

            public int getTotalUsers() {
                return totalUsers;
            }

            public void setMarketPrice(String marketPrice) {
                this.marketPrice = marketPrice;
            }

            public String getMarketPrice() {
                return marketPrice;
            }

            public void setPraiseRate(String praiseRate) {
                this.praiseRate = praiseRate;
            }

            public String getPraiseRate() {
                return praiseRate;
            }

            public boolean getIsVideo() {
                return isVideo;
            }

            public void setIsVideo(boolean isVideo) {
                this.isVideo = isVideo;
            }

            public boolean isCoupon() {
                return isCoupon;
            }

            public void setCoupon(boolean coupon) {
                isCoupon = coupon;
            }

            public int getIsRecom() {
                return isRecom;
            }

            public void setIsRecom(int isRecom) {
                this.isRecom = isRecom;
            }

            public int getIsHotSale() {
                return isHotSale;
            }

            public void setIsHotSale(int isHotSale) {
                this.isHotSale = isHotSale;
            }

            public int getIsPartner() {
                return isPartner;
            }

            public void setIsPartner(int isPartner) {
                this.isPartner = isPartner;
            }

            /**
             * Inner, not static, so every Messages holds a reference to the Goods it was made
             * from, as in goods.new Messages(); serializing one therefore also writes that Goods,
             * which would fail if Goods were not Serializable.
             */
            public class Messages implements Serializable {

                private String msgContent;

                public String getMsgContent() {
                    return msgContent;
                }

                public void setMsgContent(String msgContent) {
                    this.msgContent = msgContent;
                }

            }

        }

    }

}
