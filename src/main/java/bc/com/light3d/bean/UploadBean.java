/*
 * Holds the server's answer to a picture upload as plain fields with getters and setters; status
 * and msg report the outcome.
 */
package bc.com.light3d.bean;

/**
 * Answer of a picture upload: status 1 when stored; the stored path is savePath + name.
 */
public class UploadBean {
    /**
     * Zero until set, because int fields default to 0, so a bean that was never filled never reads
     * as stored (1).
     */
    private int status;
    private String msg;
    private String savePath;
    private String name;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
