/*
 * One shop's group in the cart: the shop id and name, plus goods lines. Each line has a cart line
 * id, the goods, a price string, a quantity, a check flag, its chosen spec names and a promotion.
 * The promotion nests as promotion.data.price, a list of pairs of an order amount and a reduction.
 * All fields are read-only here.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * One shop's lines in the cart (an element of the cart answer's data array).
 */
public class CartShopBean {

    private int shopId;
    private String shopName;
    private List<GoodsList> list;

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public List<GoodsList> getList() {
        return list;
    }

    public static class GoodsList {

        /**
         * cartId names the line in the cart, and goodsId names the goods on it.
         */
        private int cartId;
        private int goodsId;
        private String goodsName;
        private String goodsImg;
        /**
         * A string, so any total has to parse it before doing arithmetic.
         */
        private String shopPrice;
        private int cartNum;
        /**
         * An int flag kept as sent; there is no setter, so this object never changes it.
         */
        private int isCheck;
        /**
         * An int kept as sent, beside the list of chosen spec item names below.
         */
        private int specSetNum;
        private List<SpecNames> specNames;
        private Promotion promotion;

        public int getCartId() {
            return cartId;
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

        public String getShopPrice() {
            return shopPrice;
        }

        public int getCartNum() {
            return cartNum;
        }

        public int getIsCheck() {
            return isCheck;
        }

        public int getSpecSetNum() {
            return specSetNum;
        }

        public List<SpecNames> getSpecNames() {
            return specNames;
        }

        public Promotion getPromotion() {
            return promotion;
        }

        public static class SpecNames {

            private String itemName;

            public String getItemName() {
                return itemName;
            }
        }

        /**
         * Reached as getPromotion().getData().getPrice(), and no level is null-checked here.
         */
        public static class Promotion {

            private Data data;

            public Data getData() {
                return data;
            }

            public static class Data {

                private int rewardId;
                private List<Price> price;

                public int getRewardId() {
                    return rewardId;
                }

                public List<Price> getPrice() {
                    return price;
                }

                public static class Price {

                    /**
                     * orderMoney is read as a double, while reduce is an int.
                     */
                    private double orderMoney;
                    private int reduce;

                    public double getOrderMoney() {
                        return orderMoney;
                    }

                    public int getReduce() {
                        return reduce;
                    }
                }
            }
        }
    }
}
