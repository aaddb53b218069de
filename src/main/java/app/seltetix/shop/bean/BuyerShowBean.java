/*
 * Holds one parsed page of buyer shows. There are no status or msg fields, so only data is kept.
 * Each show carries its text, a creation time string, a list of picture strings and a single video
 * string, and callers reach them through getData().getData().
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Buyer shows of a goods, one page: {status, msg, data: {data: [show...]}}.
 */
public class BuyerShowBean {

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

            private String content;
            /**
             * Kept as the server's string; nothing here parses it.
             */
            private String createTime;
            private List<String> showimg;
            private String showVideo;

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public List<String> getShowimg() {
                return showimg;
            }

            public String getShowVideo() {
                return showVideo;
            }
        }
    }
}
