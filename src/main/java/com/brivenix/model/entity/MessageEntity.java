/*
 * Message list entry with send time, day, content text and unread count. Each setter returns this,
 * so an entry can be built in one chained expression; unset strings stay null and the count stays
 * 0.
 */
package com.brivenix.model.entity;

public class MessageEntity {
    private String sendTime;
    private String sendDay;
    /**
     * 发送的短信内容
     */
    private String sendContent;
    /**
     * 短信的未读数
     */
    private int unReadCount;

    public String getSendTime() {
        return sendTime;
    }

    /**
     * Returns this for chaining, like every setter here.
     */
    public MessageEntity setSendTime(String sendTime) {
        this.sendTime = sendTime;
        return this;
    }

    public String getSendDay() {
        return sendDay;
    }

    public MessageEntity setSendDay(String sendDay) {
        this.sendDay = sendDay;
        return this;
    }

    public String getSendContent() {
        return sendContent;
    }

    public MessageEntity setSendContent(String sendContent) {
        this.sendContent = sendContent;
        return this;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public MessageEntity setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
        return this;
    }
}
