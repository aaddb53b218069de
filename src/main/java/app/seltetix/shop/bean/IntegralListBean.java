/*
 * Maps one page of the points-mall list, where the items sit two levels down at data.data. Only
 * that path is mapped, so status and msg are not kept. Each item is identified by id rather than
 * goodsId.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Points-mall list, one page: {status, msg, data: {data: [item...]}}.
 */
public class IntegralListBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {

        /**
         * Null when the answer has no inner data key.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private int id;
            private String goodsName;
            private String goodsImg;
            private String goodsPrice;
            /**
             * Points are an int, while the price fields stay strings.
             */
            private int integralNum;
            private String shopPrice;

            public int getId() {
                return id;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsImg() {
                return goodsImg;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public int getIntegralNum() {
                return integralNum;
            }

            public String getShopPrice() {
                return shopPrice;
            }
        }
    }
}
