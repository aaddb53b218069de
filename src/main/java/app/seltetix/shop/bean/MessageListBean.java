/*
 * Maps one page of messages from data.data2, keeping only each message's text. Status and msg are
 * not mapped.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Messages, one page: {status, msg, data: {data2: [message...]}}.
 */
public class MessageListBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Null when data2 is absent.
         */
        private List<Data2> data2;

        public List<Data2> getData2() {
            return data2;
        }

        public static class Data2 {

            private String msgContent;

            public String getMsgContent() {
                return msgContent;
            }
        }
    }
}
