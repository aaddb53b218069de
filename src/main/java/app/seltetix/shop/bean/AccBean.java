package app.seltetix.shop.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A saved login kept on the device for switching accounts (greenDAO entity, table ACC_BEAN,
 * DAO app.seltetix.shop.greendao.gen.AccBeanDao). userId is the key (column USER_ID), so saving
 * the same user again replaces its row.
 */
@Entity
public class AccBean {

    @Id
    private long userId;
    private String userName;
    private String vipname;
    private String userPhoto;
    private String token;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVipname() {
        return vipname;
    }

    public void setVipname(String vipname) {
        this.vipname = vipname;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
