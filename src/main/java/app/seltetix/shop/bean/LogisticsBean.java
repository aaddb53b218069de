/*
 * Maps the logistics company list found under data.list; status and msg are not mapped. The
 * element type is a nested class named List, which shadows java.util.List inside Data, so the
 * field has to spell out java.util.List in full.
 */
package app.seltetix.shop.bean;

/**
 * Logistics companies: {status, msg, data: {list: [company...]}}.
 */
public class LogisticsBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private java.util.List<List> list;

        public java.util.List<List> getList() {
            return list;
        }

        public static class List {

            private int id;
            private String name;
            private String tel;
            private String address;

            public int getId() {
                return id;
            }

            /**
             * Only id and address have setters, so they can be changed after decoding while name
             * and tel stay as decoded.
             */
            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public String getTel() {
                return tel;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }
    }
}
