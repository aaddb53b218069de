/*
 * Carries a login answer: its numeric status, a message, and the token held as the plain string in
 * data.
 */
package app.seltetix.shop.bean;

/**
 * Login answer: {status, msg, data: "<token>"}.
 */
public class UserLoginBean {

    private int status;
    private String msg;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
