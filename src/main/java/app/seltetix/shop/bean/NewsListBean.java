/*
 * Maps one page of articles plus the category icons shown with them, both under data; status and
 * msg are not mapped. Articles and icons are two separate lists. No shown field links an article
 * to an icon.
 */
package app.seltetix.shop.bean;

import java.util.List;

/**
 * Articles, one page, with category icons: {status, msg, data: {data: [article...], icon: [...]}}.
 */
public class NewsListBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Articles read from data.data; null if that key is missing.
         */
        private List<Data2> data;
        private List<Icon> icon;

        public List<Data2> getData() {
            return data;
        }

        public List<Icon> getIcon() {
            return icon;
        }

        public static class Data2 {

            private int articleId;
            private String articleTitle;
            private String articleDesc;
            /**
             * articleContent holds the full body, beside the short articleDesc and the key string.
             */
            private String articleContent;
            private String articleKey;
            private String coverImg;
            private String createTime;
            private int visitorNum;

            public int getArticleId() {
                return articleId;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public String getArticleDesc() {
                return articleDesc;
            }

            public String getArticleContent() {
                return articleContent;
            }

            public String getArticleKey() {
                return articleKey;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getVisitorNum() {
                return visitorNum;
            }

            /**
             * The only setter in this file, so visitorNum is the one article value a caller can
             * change after decoding.
             */
            public void setVisitorNum(int visitorNum) {
                this.visitorNum = visitorNum;
            }
        }

        public static class Icon {

            /**
             * catId identifies a category, but Data2 has no category field, so the shown fields do
             * not tie an article to one.
             */
            private int catId;
            private String catName;
            private String backgroundimg;

            public int getCatId() {
                return catId;
            }

            public String getCatName() {
                return catName;
            }

            public String getBackgroundimg() {
                return backgroundimg;
            }
        }
    }
}
