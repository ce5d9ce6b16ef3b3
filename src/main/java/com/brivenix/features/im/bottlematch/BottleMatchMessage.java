package com.brivenix.features.im.bottlematch;

import com.alibaba.mobileim.conversation.YWMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 匹配消息体
 */
public class BottleMatchMessage {

    /**
     * Tenant name under which matches are grouped, apart from the regular chat tenant.
     */
    public static final String TENANT_NAME = "BottleMatchTenant";

    /**
     * 共享实例
     */
    public static final BottleMatchMessage INSTANCE;


    private YWMessage message;
    private String userId;
    private String nickName;
    private String avatarUrl;
    private String signature;
    private JSONObject extra;
    private JSONArray tags;
    private String bottleId;
    private String content;
    private String sessionId;

    private String greeting;
    private int matchCount;

    public YWMessage getMessage() {
        return message;
    }

    public BottleMatchMessage setMessage(YWMessage message) {
        this.message = message;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public BottleMatchMessage setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public BottleMatchMessage setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public BottleMatchMessage setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public String getSignature() {
        return signature;
    }

    public BottleMatchMessage setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public String getBottleId() {
        return bottleId;
    }

    public BottleMatchMessage setBottleId(String bottleId) {
        this.bottleId = bottleId;
        return this;
    }

    public JSONArray getTags() {
        return tags;
    }

    public void setTags(JSONArray tags) {
        this.tags = tags;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public BottleMatchMessage setExtra(JSONObject extra) {
        this.extra = extra;
        return this;
    }

    public String getContent() {
        return content;
    }

    public BottleMatchMessage setContent(String content) {
        this.content = content;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }

    public BottleMatchMessage setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getGreeting() {
        return greeting;
    }

    public BottleMatchMessage setGreeting(String greeting) {
        this.greeting = greeting;
        return this;
    }

    public int getMatchCount() {
        return matchCount;
    }

    /**
     * Like most setters here, returns this so calls can be chained; setTags alone returns void and
     * ends a chain.
     */
    public BottleMatchMessage setMatchCount(int matchCount) {
        this.matchCount = matchCount;
        return this;
    }

    static {
        // The other fields stay at their defaults: null objects, and 0 for matchCount.
        INSTANCE = new BottleMatchMessage();
        INSTANCE.userId = "";
        INSTANCE.nickName = "";
        INSTANCE.avatarUrl = "";
        INSTANCE.signature = "";
    }

}
