package app.seltetix.shop.bean;

/**
 * A goods' description HTML: {status, msg, data: {goodsDesc: "..."}}.
 */
public class GoodsDetailBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String goodsDesc;

        public String getGoodsDesc() {
            return goodsDesc;
        }
    }
}
