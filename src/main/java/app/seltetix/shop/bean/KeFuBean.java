/*
 * Maps one customer-service contact: its phone numbers, QQ and WeChat, their code strings, and a
 * head image. Every field is a String or an int, both serializable by default, so the whole object
 * can go into an Intent extra.
 */
package app.seltetix.shop.bean;

import java.io.Serializable;

/**
 * An agent's customer-service contact (element of a list answer). Travels in Intents.
 */
public class KeFuBean implements Serializable {

    private int id;
    private String name;
    /**
     * number, phone and telephone are three separate strings; nothing here merges them or picks
     * one.
     */
    private String number;
    private String phone;
    private String telephone;
    private String qq;
    private String qqcode;
    private String wechat;
    private String wechatcode;
    private String headimg;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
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

    public String getQqcode() {
        return qqcode;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWechatcode() {
        return wechatcode;
    }

    public String getHeadimg() {
        return headimg;
    }
}
