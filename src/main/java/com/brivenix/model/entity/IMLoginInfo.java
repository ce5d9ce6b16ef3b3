package com.brivenix.model.entity;

/**
 * The IM account of the logged-in user, the data of GET /im/passwd.
 */
public class IMLoginInfo {
    private String imUserId;
    private String imPwd;

    public String getImUserId() {
        return imUserId;
    }

    public String getImPwd() {
        return imPwd;
    }

    @Override
    public String toString() {
        // imPwd is left out of the text, so logging this object does not show it.
        return "IMLoginInfo{imUserId='" + imUserId + "'}";
    }
}
