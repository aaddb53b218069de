/*
 * Maps one page of posters under data.data, each with a name, a link and a file. Status and msg
 * are not mapped.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Posters (also the academy banners), one page: {status, msg, data: {data: [ad...]}}.
 */
public class PlayBillBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Data2> data;

        public List<Data2> getData() {
            return data;
        }

        public static class Data2 {

            private String adName;
            /**
             * adURL and adFile are separate strings, and each is null when its key is absent.
             */
            private String adURL;
            private String adFile;

            public String getAdName() {
                return adName;
            }

            public String getAdURL() {
                return adURL;
            }

            public String getAdFile() {
                return adFile;
            }
        }
    }
}
