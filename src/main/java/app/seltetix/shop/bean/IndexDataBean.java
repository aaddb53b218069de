/*
 * Holds the home screen content as plain values: an outer object carries an integer status, a text
 * message and one Data payload, and Data carries a color string, a Message, and many lists of
 * buttons, news items, image strings and banner-like entries. No method computes, validates or
 * copies anything; each setter stores the given reference and the matching getter hands that same
 * reference back. Every field stays at its Java default (0, false or null) until set. Most entry
 * types are inner classes of Data, so each of their instances is tied to one Data object, while
 * Btns is static and stands alone.
 */
package app.seltetix.shop.bean;

import java.util.List;

public class IndexDataBean {

    /**
     * Stays 0 until setStatus is called; no range is checked and no number is given a meaning
     * here.
     */
    private int status;
    /**
     * Text paired with status; null until setMsg stores one, and kept exactly as given with no
     * trimming or checks.
     */
    private String msg;

    /**
     * The whole payload; getData returns null until setData is called, so readers must check it
     * before walking any list inside.
     */
    private Data data;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Returns the same Data object that was stored, not a copy, so edits made through it change
     * this bean too.
     */
    public Data getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an outer IndexDataBean; its own inner entry
     * classes, by contrast, each need a Data instance to be created, as in data.new Ad().
     */
    public static class Data {

        /**
         * Kept as a raw string with no format check; null until setAppIconFontColor stores one.
         */
        private String appIconFontColor;
        /**
         * A single Message rather than a list; see Message, which holds nothing but a further
         * Message.
         */
        private Message message;
        /**
         * Uses the static Btns type, so its items, unlike those of the other entry lists, can be
         * built without a Data instance.
         */
        private List<Btns> btns;
        private List<News> news;
        /**
         * Four lists of bare strings with no structure per item; each stays null, not empty, until
         * its setter runs.
         */
        private List<String> threeAds;
        private List<String> indexAds;
        private List<String> ads2;
        private List<String> ads1;

        /**
         * Eight lists share the Ad item type, so each Ad carries the same eight fields whichever
         * list it sits in; Ad has no field naming its list, so only the list an Ad is in tells
         * these groups apart.
         */
        private List<Ad> newIndexBanner;
        private List<Ad> indexTaocan;
        private List<Ad> indexTaocan32;
        private List<Ad> indexTaocan22;
        private List<Ad> indexTongshedeng;
        private List<Ad> indexFengshandeng;
        private List<Ad> indexXidingdeng;
        private List<Ad> indexDapaitongkuan;

        /**
         * Each of the next seven lists uses its own item class, and every one of those classes has
         * the same eight fields as Ad; the classes are unrelated types, so an item of one cannot
         * be put in another's list.
         */
        private List<AppSwiper> appSwiper;

        private List<AppLogo> appLogo;

        private List<AppIndexSale> appIndexSale;

        private List<AppIndexBg> appIndexBg;

        private List<AppQiDong> appQiDong;

        private List<AppTanChuang> appTanChuang;

        private List<WxShareBg> wxShareBg;

        /**
         * Reads the field that both setAppSwiper and setSwiper write.
         */
        public List<AppSwiper> getAppSwiper() {
            return appSwiper;
        }

        /**
         * Writes the same field as setSwiper; whichever of the two is called last decides what
         * getAppSwiper returns.
         */
        public void setAppSwiper(List<AppSwiper> appSwiper) {
            this.appSwiper = appSwiper;
        }

        public List<Ad> getIndexXidingdeng() {
            return indexXidingdeng;
        }

        public void setIndexXidingdeng(List<Ad> indexXidingdeng) {
            this.indexXidingdeng = indexXidingdeng;
        }

        /**
         * Like every getter in Data, returns the stored list itself, so adding to or removing from
         * it changes this Data; null comes back until the setter has run.
         */
        public List<Ad> getIndexTaocan() {
            return indexTaocan;
        }

        public void setIndexTaocan(List<Ad> indexTaocan) {
            this.indexTaocan = indexTaocan;
        }

        public List<Ad> getIndexTaocan32() {
            return indexTaocan32;
        }

        public void setIndexTaocan32(List<Ad> indexTaocan32) {
            this.indexTaocan32 = indexTaocan32;
        }

        public List<Ad> getIndexTongshedeng() {
            return indexTongshedeng;
        }

        public void setIndexTongshedeng(List<Ad> indexTongshedeng) {
            this.indexTongshedeng = indexTongshedeng;
        }

        public List<Ad> getIndexFengshandeng() {
            return indexFengshandeng;
        }

        public void setIndexFengshandeng(List<Ad> indexFengshandeng) {
            this.indexFengshandeng = indexFengshandeng;
        }

        /**
         * A second setter for appSwiper with no matching getSwiper; it replaces whatever
         * setAppSwiper stored, and setAppSwiper in turn replaces what this one stored.
         */
        public void setSwiper(List<AppSwiper> appSwiper) {
            this.appSwiper = appSwiper;
        }

        public void setAppLogo(List<AppLogo> appLogo) {
            this.appLogo = appLogo;
        }

        public List<AppLogo> getAppLogo() {
            return appLogo;
        }

        public void setAppIndexSale(List<AppIndexSale> appIndexSale) {
            this.appIndexSale = appIndexSale;
        }

        public List<AppIndexSale> getAppIndexSale() {
            return appIndexSale;
        }

        public void setAppIndexBg(List<AppIndexBg> appIndexBg) {
            this.appIndexBg = appIndexBg;
        }

        public List<AppIndexBg> getAppIndexBg() {
            return appIndexBg;
        }

        public void setAppTanChuang(List<AppTanChuang> appTanChuang) {
            this.appTanChuang = appTanChuang;
        }

        public List<AppTanChuang> getAppTanChuang() {
            return appTanChuang;
        }

        /**
         * Stores the caller's list reference without copying, so later changes the caller makes to
         * that list show up through getAds1.
         */
        public void setAds1(List<String> ads1) {
            this.ads1 = ads1;
        }

        public List<String> getAds1() {
            return ads1;
        }

        public void setAds2(List<String> ads2) {
            this.ads2 = ads2;
        }

        public List<String> getAds2() {
            return ads2;
        }

        public void setIndexAds(List<String> indexAds) {
            this.indexAds = indexAds;
        }

        public List<String> getIndexAds() {
            return indexAds;
        }

        public void setThreeAds(List<String> threeAds) {
            this.threeAds = threeAds;
        }

        public List<String> getThreeAds() {
            return threeAds;
        }

        public void setNews(List<News> news) {
            this.news = news;
        }

        public List<News> getNews() {
            return news;
        }

        public void setMessage(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }

        public void setBtns(List<Btns> btns) {
            this.btns = btns;
        }

        public List<Btns> getBtns() {
            return btns;
        }

        public String getAppIconFontColor() {
            return appIconFontColor;
        }

        public void setAppIconFontColor(String appIconFontColor) {
            this.appIconFontColor = appIconFontColor;
        }

        /**
         * Inner (non-static) class, so every instance holds a reference to the Data that created
         * it and must be made through one, as in data.new AppSwiper().
         */
        public class AppSwiper {

            private int adId;
            private String adName;
            private String adURL;
            private String subTitle;
            private String adFile;
            /**
             * Width and height are plain ints with no range check; both read 0 until set, and
             * negative values are stored as given.
             */
            private int positionWidth;
            private int positionHeight;
            /**
             * Read through getIsOpen and written through setIsOpen, so under JavaBeans naming the
             * property is isOpen, unlike Ad, where isOpen() and setOpen expose it as open.
             */
            private boolean isOpen;

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public int getAdId() {
                return adId;
            }

            public void setAdName(String adName) {
                this.adName = adName;
            }

            public String getAdName() {
                return adName;
            }

            public void setAdURL(String adURL) {
                this.adURL = adURL;
            }

            public String getAdURL() {
                return adURL;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setAdFile(String adFile) {
                this.adFile = adFile;
            }

            public String getAdFile() {
                return adFile;
            }

            public void setPositionWidth(int positionWidth) {
                this.positionWidth = positionWidth;
            }

            public int getPositionWidth() {
                return positionWidth;
            }

            public void setPositionHeight(int positionHeight) {
                this.positionHeight = positionHeight;
            }

            public int getPositionHeight() {
                return positionHeight;
            }

            public void setIsOpen(boolean isOpen) {
                this.isOpen = isOpen;
            }

            public boolean getIsOpen() {
                return isOpen;
            }

        }

        /**
         * Same eight fields and accessor names as AppSwiper but an unrelated class, so a value of
         * one cannot be passed where the other is expected, and a field changed here does not
         * affect the other types.
         */
        public class AppLogo {

            private int adId;
            private String adName;
            private String adURL;
            private String subTitle;
            private String adFile;
            private int positionWidth;
            private int positionHeight;
            private boolean isOpen;

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public int getAdId() {
                return adId;
            }

            public void setAdName(String adName) {
                this.adName = adName;
            }

            public String getAdName() {
                return adName;
            }

            public void setAdURL(String adURL) {
                this.adURL = adURL;
            }

            public String getAdURL() {
                return adURL;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setAdFile(String adFile) {
                this.adFile = adFile;
            }

            public String getAdFile() {
                return adFile;
            }

            public void setPositionWidth(int positionWidth) {
                this.positionWidth = positionWidth;
            }

            public int getPositionWidth() {
                return positionWidth;
            }

            public void setPositionHeight(int positionHeight) {
                this.positionHeight = positionHeight;
            }

            public int getPositionHeight() {
                return positionHeight;
            }

            public void setIsOpen(boolean isOpen) {
                this.isOpen = isOpen;
            }

            public boolean getIsOpen() {
                return isOpen;
            }

        }

        /**
         * Another copy of the eight-field shape; like the rest it is an inner class, so a Data
         * must exist before one can be created.
         */
        public class AppIndexSale {

            private int adId;
            private String adName;
            private String adURL;
            private String subTitle;
            private String adFile;
            private int positionWidth;
            private int positionHeight;
            private boolean isOpen;

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public int getAdId() {
                return adId;
            }

            public void setAdName(String adName) {
                this.adName = adName;
            }

            public String getAdName() {
                return adName;
            }

            public void setAdURL(String adURL) {
                this.adURL = adURL;
            }

            public String getAdURL() {
                return adURL;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setAdFile(String adFile) {
                this.adFile = adFile;
            }

            public String getAdFile() {
                return adFile;
            }

            public void setPositionWidth(int positionWidth) {
                this.positionWidth = positionWidth;
            }

            public int getPositionWidth() {
                return positionWidth;
            }

            public void setPositionHeight(int positionHeight) {
                this.positionHeight = positionHeight;
            }

            public int getPositionHeight() {
                return positionHeight;
            }

            public void setIsOpen(boolean isOpen) {
                this.isOpen = isOpen;
            }

            public boolean getIsOpen() {
                return isOpen;
            }

        }

        /**
         * Same shape again; positionWidth and positionHeight start at 0 and isOpen at false until
         * their setters run.
         */
        public class AppIndexBg {

            private int adId;
            private String adName;
            private String adURL;
            private String subTitle;
            private String adFile;
            private int positionWidth;
            private int positionHeight;
            private boolean isOpen;

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public int getAdId() {
                return adId;
            }

            public void setAdName(String adName) {
                this.adName = adName;
            }

            public String getAdName() {
                return adName;
            }

            public void setAdURL(String adURL) {
                this.adURL = adURL;
            }

            public String getAdURL() {
                return adURL;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setAdFile(String adFile) {
                this.adFile = adFile;
            }

            public String getAdFile() {
                return adFile;
            }

            public void setPositionWidth(int positionWidth) {
                this.positionWidth = positionWidth;
            }

            public int getPositionWidth() {
                return positionWidth;
            }

            public void setPositionHeight(int positionHeight) {
                this.positionHeight = positionHeight;
            }

            public int getPositionHeight() {
                return positionHeight;
            }

            public void setIsOpen(boolean isOpen) {
                this.isOpen = isOpen;
            }

            public boolean getIsOpen() {
                return isOpen;
            }

        }

        /**
         * Same fields and accessors as AppSwiper; the list of these is reached through
         * getAppQiDong and setAppQiDong, which sit after the inner classes rather than with the
         * other list accessors.
         */
        public class AppQiDong {

            private int adId;
            private String adName;
            private String adURL;
            private String subTitle;
            private String adFile;
            private int positionWidth;
            private int positionHeight;
            private boolean isOpen;

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public int getAdId() {
                return adId;
            }

            public void setAdName(String adName) {
                this.adName = adName;
            }

            public String getAdName() {
                return adName;
            }

            public void setAdURL(String adURL) {
                this.adURL = adURL;
            }

            public String getAdURL() {
                return adURL;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setAdFile(String adFile) {
                this.adFile = adFile;
            }

            public String getAdFile() {
                return adFile;
            }

            public void setPositionWidth(int positionWidth) {
                this.positionWidth = positionWidth;
            }

            public int getPositionWidth() {
                return positionWidth;
            }

            public void setPositionHeight(int positionHeight) {
                this.positionHeight = positionHeight;
            }

            public int getPositionHeight() {
                return positionHeight;
            }

            public void setIsOpen(boolean isOpen) {
                this.isOpen = isOpen;
            }

            public boolean getIsOpen() {
                return isOpen;
            }

        }

        /**
         * Same eight fields; adURL and adFile are stored as raw strings, with no parsing or check
         * that they form a valid address or path.
         */
        public class AppTanChuang {

            private int adId;
            private String adName;
            private String adURL;
            private String subTitle;
            private String adFile;
            private int positionWidth;
            private int positionHeight;
            private boolean isOpen;

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public int getAdId() {
                return adId;
            }

            public void setAdName(String adName) {
                this.adName = adName;
            }

            public String getAdName() {
                return adName;
            }

            public void setAdURL(String adURL) {
                this.adURL = adURL;
            }

            public String getAdURL() {
                return adURL;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setAdFile(String adFile) {
                this.adFile = adFile;
            }

            public String getAdFile() {
                return adFile;
            }

            public void setPositionWidth(int positionWidth) {
                this.positionWidth = positionWidth;
            }

            public int getPositionWidth() {
                return positionWidth;
            }

            public void setPositionHeight(int positionHeight) {
                this.positionHeight = positionHeight;
            }

            public int getPositionHeight() {
                return positionHeight;
            }

            public void setIsOpen(boolean isOpen) {
                this.isOpen = isOpen;
            }

            public boolean getIsOpen() {
                return isOpen;
            }

        }

        /**
         * Last of the seven look-alike item classes; its list is read and written through the
         * getWxShareBg and setWxShareBg pair that follows.
         */
        public class WxShareBg {

            private int adId;
            private String adName;
            private String adURL;
            private String subTitle;
            private String adFile;
            private int positionWidth;
            private int positionHeight;
            private boolean isOpen;

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public int getAdId() {
                return adId;
            }

            public void setAdName(String adName) {
                this.adName = adName;
            }

            public String getAdName() {
                return adName;
            }

            public void setAdURL(String adURL) {
                this.adURL = adURL;
            }

            public String getAdURL() {
                return adURL;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setAdFile(String adFile) {
                this.adFile = adFile;
            }

            public String getAdFile() {
                return adFile;
            }

            public void setPositionWidth(int positionWidth) {
                this.positionWidth = positionWidth;
            }

            public int getPositionWidth() {
                return positionWidth;
            }

            public void setPositionHeight(int positionHeight) {
                this.positionHeight = positionHeight;
            }

            public int getPositionHeight() {
                return positionHeight;
            }

            public void setIsOpen(boolean isOpen) {
                this.isOpen = isOpen;
            }

            public boolean getIsOpen() {
                return isOpen;
            }

        }

        public List<AppQiDong> getAppQiDong() {
            return appQiDong;
        }

        public void setAppQiDong(List<AppQiDong> appQiDong) {
            this.appQiDong = appQiDong;
        }

        public void setWxShareBg(List<WxShareBg> wxShareBg) {
            this.wxShareBg = wxShareBg;
        }

        public List<WxShareBg> getWxShareBg() {
            return wxShareBg;
        }

        public List<Ad> getNewIndexBanner() {
            return newIndexBanner;
        }

        public void setNewIndexBanner(List<Ad> newIndexBanner) {
            this.newIndexBanner = newIndexBanner;
        }

        public List<Ad> getIndexDapaitongkuan() {
            return indexDapaitongkuan;
        }

        public void setIndexDapaitongkuan(List<Ad> indexDapaitongkuan) {
            this.indexDapaitongkuan = indexDapaitongkuan;
        }

        public List<Ad> getIndexTaocan22() {
            return indexTaocan22;
        }

        public void setIndexTaocan22(List<Ad> indexTaocan22) {
            this.indexTaocan22 = indexTaocan22;
        }

        /**
         * Element type of eight lists in Data; its fields match the seven item classes above, but
         * its boolean accessors are isOpen and setOpen rather than getIsOpen and setIsOpen, so
         * code that copies values between Ad and those classes must call different method names.
         */
        public class Ad {

            private int adId;
            private String adName;
            private String adURL;
            private String subTitle;
            private String adFile;
            private int positionWidth;
            private int positionHeight;
            private boolean isOpen;

            public int getAdId() {
                return adId;
            }

            public void setAdId(int adId) {
                this.adId = adId;
            }

            public String getAdName() {
                return adName;
            }

            public void setAdName(String adName) {
                this.adName = adName;
            }

            public String getAdURL() {
                return adURL;
            }

            public void setAdURL(String adURL) {
                this.adURL = adURL;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getAdFile() {
                return adFile;
            }

            public void setAdFile(String adFile) {
                this.adFile = adFile;
            }

            public int getPositionWidth() {
                return positionWidth;
            }

            public void setPositionWidth(int positionWidth) {
                this.positionWidth = positionWidth;
            }

            public int getPositionHeight() {
                return positionHeight;
            }

            public void setPositionHeight(int positionHeight) {
                this.positionHeight = positionHeight;
            }

            /**
             * Returns false until setOpen(true) is called.
             */
            public boolean isOpen() {
                return isOpen;
            }

            public void setOpen(boolean open) {
                isOpen = open;
            }
        }

        /**
         * Static nested, unlike the other entry types, so new Data.Btns() works with no enclosing
         * Data; its setters come before the fields they write, which Java allows.
         */
        public static class Btns {
            public void setId(int id) {
                this.id = id;
            }

            public void setBtnName(String btnName) {
                this.btnName = btnName;
            }

            /**
             * btnSrc is an int while btnImg and btnUrl are strings; the value is stored as given
             * with no check.
             */
            public void setBtnSrc(int btnSrc) {
                this.btnSrc = btnSrc;
            }

            public void setBtnUrl(String btnUrl) {
                this.btnUrl = btnUrl;
            }

            public void setBtnImg(String btnImg) {
                this.btnImg = btnImg;
            }

            public void setAddonsName(String addonsName) {
                this.addonsName = addonsName;
            }

            /**
             * btnSort is only stored; nothing here orders the btns list by it.
             */
            public void setBtnSort(int btnSort) {
                this.btnSort = btnSort;
            }

            /**
             * id and btnSort start at 0, so a button never given an id cannot be told apart from
             * one whose id really is 0.
             */
            private int id;
            private int btnSrc;
            private String btnName;
            private String btnUrl;
            private String btnImg;
            private String addonsName;
            private int btnSort;

            public int getId() {
                return id;
            }

            public String getBtnName() {
                return btnName;
            }

            public int getBtnSrc() {
                return btnSrc;
            }

            public String getBtnUrl() {
                return btnUrl;
            }

            public String getBtnImg() {
                return btnImg;
            }

            public String getAddonsName() {
                return addonsName;
            }

            public int getBtnSort() {
                return btnSort;
            }
        }

        /**
         * Its only field is another Message, so the type forms a chain in which each Message may
         * point to a next one and a null field ends it; it carries no text of its own.
         */
        public class Message {

            /**
             * Same type as the enclosing class; a Message set as its own message forms a loop, so
             * any walk that follows the chain until null would not end.
             */
            private Message message;

            public void setMessage(Message message) {
                this.message = message;
            }

            public Message getMessage() {
                return message;
            }

        }

        /**
         * Inner class, so it needs a Data instance to be created; its four article fields are
         * stored with no checks.
         */
        public class News {

            private int articleId;
            private String articleTitle;
            private String coverImg;
            /**
             * A plain string, not parsed into a date or time, so comparing or sorting by it
             * follows character order rather than time order.
             */
            private String createTime;

            public void setArticleId(int articleId) {
                this.articleId = articleId;
            }

            public int getArticleId() {
                return articleId;
            }

            public void setArticleTitle(String articleTitle) {
                this.articleTitle = articleTitle;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public void setCoverImg(String coverImg) {
                this.coverImg = coverImg;
            }

            public String getCoverImg() {
                return coverImg;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getCreateTime() {
                return createTime;
            }

        }

    }

}
