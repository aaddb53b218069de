/*
 * Holds one answer listing membership levels for sale: a message and a data block whose list
 * carries each level's id, price and remark. Callers reach a level through getData().getList(),
 * and every field is read only through its getter.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Membership levels on sale: {status, msg, data: {list: [level...]}}.
 */
public class UserLevelBean {

    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int levelId;
            private String price;
            private String remark;

            public int getLevelId() {
                return levelId;
            }

            public String getPrice() {
                return price;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
