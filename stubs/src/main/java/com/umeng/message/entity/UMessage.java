/* Stand-in for the Umeng push SDK's message: the custom payload a notification carries. */
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
