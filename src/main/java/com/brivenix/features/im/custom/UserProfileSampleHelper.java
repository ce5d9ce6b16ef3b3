/*
 * Its only method, init, is empty and sets nothing up.
 */
package com.brivenix.features.im.custom;

/**
 * 用户信息：联系人的昵称和头像由IM SDK的联系人服务提供（没有昵称时显示用户id），此处无需另设
 */
public class UserProfileSampleHelper {

    public static void init() {
    }
}
