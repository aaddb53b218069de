package app.seltetix.shop.bean;

import java.util.List;

/**
 * The help items of one help category (index/HelpVideo): status, msg and the category's articles,
 * each with its text and an optional video.
 */
public class HelpVideoBean {

    private int status;
    private String msg;
    private List<Item> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        private int id;
        private String title;
        private String content;
        private String videoUrl;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
