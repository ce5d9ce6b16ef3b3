/*
 * Holds the signed-in user's id, token, phone and registration time, with every field starting as
 * empty text. isEmpty treats the user as absent when id or token is empty or null, and clone gives
 * a separate copy.
 */
package com.brivenix.model.entity;

import android.text.TextUtils;

/**
 * 用于管理当前已登录用户的信息登记
 */

public class UserInfo implements Cloneable{
    private String uid = "";
    private String token = "";
    private String phone = "";
    private String register_time = "";


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(uid) || TextUtils.isEmpty(token);
    }

    /**
     * The class implements Cloneable, so super.clone copies every field, registration time
     * included; the string fields are immutable, so the copy can change without affecting this
     * one.
     */
    @Override
    public UserInfo clone() {
        UserInfo userInfo = null;

        try {
            userInfo = (UserInfo) super.clone();
            userInfo.uid = uid;
            userInfo.token = token;
            userInfo.phone = phone;

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    public String getRegisterTime() {
        return register_time;
    }

    public void setRegisterTime(String register_time) {
        this.register_time = register_time;
    }

    @Override
    public String toString() {
        // Lists only uid and token.
        return "UserInfo{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
