package app.seltetix.shop.bean;

import java.util.List;

/**
 * One page of a promotion list: group buys (groupon list), flash-sale goods (seckill list) or team
 * buys (pintuan list). Each kind fills the id and price fields it has: grouponId and gprice,
 * id and secPrice, tuanId and tuanPrice.
 */
public class PromoGoodsListBean {
    private int status;
    private String msg;
    private Page data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Page getData() {
        return data;
    }

    public static class Page {
        private List<Goods> data;

        public List<Goods> getData() {
            return data;
        }
    }

    public static class Goods {
        private int id;
        private int grouponId;
        private int tuanId;
        private int goodsId;
        private String goodsName;
        private String goodsImg;
        private String gprice;
        private String secPrice;
        private String tuanPrice;
        private String marketPrice;
        private int orderNum;

        public int getId() {
            return id;
        }

        public int getGrouponId() {
            return grouponId;
        }

        public int getTuanId() {
            return tuanId;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public String getGprice() {
            return gprice;
        }

        public String getSecPrice() {
            return secPrice;
        }

        public String getTuanPrice() {
            return tuanPrice;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public int getOrderNum() {
            return orderNum;
        }
    }
}
