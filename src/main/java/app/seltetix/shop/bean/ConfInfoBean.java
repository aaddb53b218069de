/*
 * Holds a configuration reply: a status code and message around a Data payload whose fields are
 * text, numbers, an Agent, a list of AgentService entries and an Addons set of integer values.
 * Every member is a bare getter or setter that stores or returns the field as given, with no
 * checks, conversion or defaults beyond Java's own, which are null for objects and 0 for ints. The
 * nested types are non-static inner classes, so each Data needs an enclosing ConfInfoBean, and
 * each Agent, AgentService, AgentShop or Addons needs an enclosing Data when built with new.
 */
package app.seltetix.shop.bean;

import java.util.List;

public class ConfInfoBean {

    /**
     * Holds 0 until set; nothing in this class interprets its value.
     */
    private int status;
    private String msg;
    /**
     * Null until set, so chained reads such as getData().getMallName() must handle a missing
     * payload.
     */
    private Data data;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Being an inner class, every Data keeps a reference to the ConfInfoBean it was created from.
     */
    public class Data {

        private String mobileLoginType;
        private String mallName;
        /**
         * smsOpen, smsVerfy, isOrderScore, isCryptPwd and weappOneClickLogin are strings while
         * isOpenShopApply, isOpenRecharge and ispShop are ints, so checks on them need string and
         * int comparisons respectively.
         */
        private String smsOpen;
        private String smsVerfy;
        private Agent agent;
        /**
         * Null when never set and possibly empty when set, so callers should check both before
         * indexing.
         */
        private List<AgentService> agentService;
        private String resourceDomain;
        /**
         * Stored and returned as a raw string; no parsing or validation happens here.
         */
        private String pwdModulusKey;
        private Addons addons;
        private String userLogo;
        private String shopLogo;
        private String sessionId;
        private String goodsLogo;
        private String goodsPosterBg;
        private String isOrderScore;
        private String isCryptPwd;
        private String weappOneClickLogin;
        private String mallLogo;
        private int isOpenShopApply;
        private int isOpenRecharge;
        private String bg_images;
        private int ispShop;
        /**
         * The accessors getpShopId and setpShopId keep the lowercase p, matching the field name
         * exactly.
         */
        private int pShopId;
        private int myShopId;


        public void setAgent(Agent agent) {
            this.agent = agent;
        }

        public Agent getAgent() {
            return agent;
        }

        public void setAgentService(List<AgentService> agentService) {
            this.agentService = agentService;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it show up in this bean.
         */
        public List<AgentService> getAgentService() {
            return agentService;
        }

        public void setMobileLoginType(String mobileLoginType) {
            this.mobileLoginType = mobileLoginType;
        }

        public void setMallLogo(String mallLogo) {
            this.mallLogo = mallLogo;
        }

        public String getMallLogo() {
            return mallLogo;
        }

        public void setMallName(String mallName) {
            this.mallName = mallName;
        }

        public void setSmsOpen(String smsOpen) {
            this.smsOpen = smsOpen;
        }

        public void setSmsVerfy(String smsVerfy) {
            this.smsVerfy = smsVerfy;
        }

        public void setResourceDomain(String resourceDomain) {
            this.resourceDomain = resourceDomain;
        }

        public void setPwdModulusKey(String pwdModulusKey) {
            this.pwdModulusKey = pwdModulusKey;
        }

        public void setAddons(Addons addons) {
            this.addons = addons;
        }

        public void setUserLogo(String userLogo) {
            this.userLogo = userLogo;
        }

        public void setShopLogo(String shopLogo) {
            this.shopLogo = shopLogo;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setGoodsLogo(String goodsLogo) {
            this.goodsLogo = goodsLogo;
        }

        public void setGoodsPosterBg(String goodsPosterBg) {
            this.goodsPosterBg = goodsPosterBg;
        }

        public void setIsOrderScore(String isOrderScore) {
            this.isOrderScore = isOrderScore;
        }

        public void setIsCryptPwd(String isCryptPwd) {
            this.isCryptPwd = isCryptPwd;
        }

        public void setWeappOneClickLogin(String weappOneClickLogin) {
            this.weappOneClickLogin = weappOneClickLogin;
        }

        public void setIsOpenShopApply(int isOpenShopApply) {
            this.isOpenShopApply = isOpenShopApply;
        }

        public void setIsOpenRecharge(int isOpenRecharge) {
            this.isOpenRecharge = isOpenRecharge;
        }


        public String getMobileLoginType() {
            return mobileLoginType;
        }

        public String getMallName() {
            return mallName;
        }

        public String getSmsOpen() {
            return smsOpen;
        }

        public String getSmsVerfy() {
            return smsVerfy;
        }

        public String getResourceDomain() {
            return resourceDomain;
        }

        public String getPwdModulusKey() {
            return pwdModulusKey;
        }

        public Addons getAddons() {
            return addons;
        }

        public String getUserLogo() {
            return userLogo;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getGoodsLogo() {
            return goodsLogo;
        }

        public String getGoodsPosterBg() {
            return goodsPosterBg;
        }

        public String getIsOrderScore() {
            return isOrderScore;
        }

        public String getIsCryptPwd() {
            return isCryptPwd;
        }

        public String getWeappOneClickLogin() {
            return weappOneClickLogin;
        }

        public int getIsOpenShopApply() {
            return isOpenShopApply;
        }

        public int getIsOpenRecharge() {
            return isOpenRecharge;
        }

        /**
         * Two plain strings with matching accessors, reached through Data.getAgent.
         */
        public class Agent {
            private String name;
            private String phone;

            public void setName(String name) {
                this.name = name;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }
        }
        /**
         * One entry of the agentService list; all nine fields are strings, including number, so
         * none of them is parsed here.
         */
        public class AgentService {
            private String number;
            private String name;
            private String telephone;
            private String phone;
            private String wechat;
            private String qq;
            private String headimg;
            private String wechatcode;
            private String qqcode;

            public void setNumber(String number) {
                this.number = number;
            }

            public String getNumber() {
                return number;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getPhone() {
                return phone;
            }

            public void setWechat(String wechat) {
                this.wechat = wechat;
            }

            public String getWechat() {
                return wechat;
            }

            public void setQq(String qq) {
                this.qq = qq;
            }

            public String getQq() {
                return qq;
            }

            public void setHeadimg(String headimg) {
                this.headimg = headimg;
            }

            public String getHeadimg() {
                return headimg;
            }

            public void setWechatcode(String wechatcode) {
                this.wechatcode = wechatcode;
            }

            public String getWechatcode() {
                return wechatcode;
            }

            public void setQqcode(String qqcode) {
                this.qqcode = qqcode;
            }

            public String getQqcode() {
                return qqcode;
            }
        }
        /**
         * Mixes an int id with string fields, so id reads 0 and the strings read null when never
         * set.
         */
        public class AgentShop {
            private int id;
            private String name;
            private String contacts;
            private String phone;
            private String shop_address;
            private String shop_wxcode;

            public void setId(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setContacts(String contacts) {
                this.contacts = contacts;
            }

            public String getContacts() {
                return contacts;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getPhone() {
                return phone;
            }

            public void setShop_address(String shop_address) {
                this.shop_address = shop_address;
            }

            public String getShop_address() {
                return shop_address;
            }

            public String getShop_wxcode() {
                return shop_wxcode;
            }

            public void setShop_wxcode(String shop_wxcode) {
                this.shop_wxcode = shop_wxcode;
            }
        }

        /**
         * Each value is an int that reads 0 until its setter is called.
         */
        public class Addons {
            /**
             * These field names start with an uppercase letter, except duanxinbao, while the
             * accessors follow the getKuaidi pattern, so mapping by field name and mapping by
             * accessor see different spellings.
             */
            private int Kuaidi;
            private int Seckill;
            private int Custompage;
            private int Bargain;
            private int Cron;
            private int Alidayu;
            private int Auction;
            private int Thirdlogin;
            private int Ucenter;
            private int Pintuan;
            private int duanxinbao;
            private int Integral;
            private int Dysms;
            private int Webchinese;
            private int Aliyunoss;
            private int Decoration;
            private int Reward;
            private int Coupon;
            private int Distribut;
            private int Groupon;

            /**
             * Each parameter shadows its field, which is why every setter here writes through
             * this.
             */
            public void setKuaidi(int Kuaidi) {
                this.Kuaidi = Kuaidi;
            }

            public void setSeckill(int Seckill) {
                this.Seckill = Seckill;
            }

            public void setCustompage(int Custompage) {
                this.Custompage = Custompage;
            }

            public void setBargain(int Bargain) {
                this.Bargain = Bargain;
            }

            public void setCron(int Cron) {
                this.Cron = Cron;
            }

            public void setAlidayu(int Alidayu) {
                this.Alidayu = Alidayu;
            }

            public void setAuction(int Auction) {
                this.Auction = Auction;
            }

            public void setThirdlogin(int Thirdlogin) {
                this.Thirdlogin = Thirdlogin;
            }

            public void setUcenter(int Ucenter) {
                this.Ucenter = Ucenter;
            }

            public void setPintuan(int Pintuan) {
                this.Pintuan = Pintuan;
            }

            public void setDuanxinbao(int duanxinbao) {
                this.duanxinbao = duanxinbao;
            }

            public void setIntegral(int Integral) {
                this.Integral = Integral;
            }

            public void setDysms(int Dysms) {
                this.Dysms = Dysms;
            }

            public void setWebchinese(int Webchinese) {
                this.Webchinese = Webchinese;
            }

            public void setAliyunoss(int Aliyunoss) {
                this.Aliyunoss = Aliyunoss;
            }

            public void setDecoration(int Decoration) {
                this.Decoration = Decoration;
            }

            public void setReward(int Reward) {
                this.Reward = Reward;
            }

            public void setCoupon(int Coupon) {
                this.Coupon = Coupon;
            }

            public void setDistribut(int Distribut) {
                this.Distribut = Distribut;
            }

            public void setGroupon(int Groupon) {
                this.Groupon = Groupon;
            }

            public int getKuaidi() {
                return Kuaidi;
            }

            public int getSeckill() {
                return Seckill;
            }

            public int getCustompage() {
                return Custompage;
            }

            public int getBargain() {
                return Bargain;
            }

            public int getCron() {
                return Cron;
            }

            public int getAlidayu() {
                return Alidayu;
            }

            public int getAuction() {
                return Auction;
            }

            public int getThirdlogin() {
                return Thirdlogin;
            }

            public int getUcenter() {
                return Ucenter;
            }

            public int getPintuan() {
                return Pintuan;
            }

            public int getDuanxinbao() {
                return duanxinbao;
            }

            public int getIntegral() {
                return Integral;
            }

            public int getDysms() {
                return Dysms;
            }

            public int getWebchinese() {
                return Webchinese;
            }

            public int getAliyunoss() {
                return Aliyunoss;
            }

            public int getDecoration() {
                return Decoration;
            }

            public int getReward() {
                return Reward;
            }

            public int getCoupon() {
                return Coupon;
            }

            public int getDistribut() {
                return Distribut;
            }

            public int getGroupon() {
                return Groupon;
            }
        }

        /**
         * Named with an underscore unlike its camel-case neighbours, so its accessors are
         * getBg_images and setBg_images.
         */
        public String getBg_images() {
            return bg_images;
        }

        public void setBg_images(String bg_images) {
            this.bg_images = bg_images;
        }

        public int getIspShop() {
            return ispShop;
        }

        public void setIspShop(int ispShop) {
            this.ispShop = ispShop;
        }

        public int getpShopId() {
            return pShopId;
        }

        public void setpShopId(int pShopId) {
            this.pShopId = pShopId;
        }

        public int getMyShopId() {
            return myShopId;
        }

        public void setMyShopId(int myShopId) {
            this.myShopId = myShopId;
        }
    }
}
