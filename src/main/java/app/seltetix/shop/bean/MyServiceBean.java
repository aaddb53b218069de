/*
 * Has no fields of its own. It only scopes the nested AgentService type, which maps one contact's
 * name, two phone numbers, QQ and WeChat.
 */
package app.seltetix.shop.bean;

/**
 * Holder of the service-contact element type read from data.agentService.
 */
public class MyServiceBean {

    /**
     * Declared static, so it can be created without an instance of the outer class.
     */
    public static class AgentService {

        private String name;
        private String phone;
        private String telephone;
        private String qq;
        private String wechat;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getQq() {
            return qq;
        }

        public String getWechat() {
            return wechat;
        }
    }
}
