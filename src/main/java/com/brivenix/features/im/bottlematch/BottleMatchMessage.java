/*
 * Carries one match message: the YWMessage itself plus display and business fields, each with a
 * getter and a setter. Setters return this so calls can be chained. INSTANCE is a shared object
 * built in advance, whose four text fields start as empty strings.
 */
package com.brivenix.features.im.bottlematch;

import com.alibaba.mobileim.conversation.YWMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 匹配消息体
 */
public class BottleMatchMessage {

    public static final String TENANT_NAME = "BottleMatchTenant";

    /**
     * 共享实例
     */
    public static final BottleMatchMessage INSTANCE;


    /**
     * The underlying IM message. setMessage stores the reference as given.
     */
    private YWMessage message;
    private String icon;
    private String title;
    private String content;
    private String type;
    /**
     * businessData and saveContent hold org.json objects by reference, so changes made to them
     * after a set are visible through the getters.
     */
    private JSONObject businessData;
    private JSONArray saveContent;
    private String saveType;
    private String url;
    private String barShow;

    private String historyShow;
    /**
     * A plain int, so an unset value reads as 0, not null.
     */
    private int toDetail;

    public YWMessage getMessage() {
        return message;
    }

    public BottleMatchMessage setMessage(YWMessage message) {
        this.message = message;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public BottleMatchMessage setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BottleMatchMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public BottleMatchMessage setContent(String content) {
        this.content = content;
        return this;
    }

    public String getType() {
        return type;
    }

    public BottleMatchMessage setType(String type) {
        this.type = type;
        return this;
    }

    public String getSaveType() {
        return saveType;
    }

    public BottleMatchMessage setSaveType(String saveType) {
        this.saveType = saveType;
        return this;
    }

    public JSONArray getSaveContent() {
        return saveContent;
    }

    public void setSaveContent(JSONArray saveContent) {
        this.saveContent = saveContent;
    }

    public JSONObject getBusinessData() {
        return businessData;
    }

    public BottleMatchMessage setBusinessData(JSONObject businessData) {
        this.businessData = businessData;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public BottleMatchMessage setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getBarShow() {
        return barShow;
    }

    public BottleMatchMessage setBarShow(String barShow) {
        this.barShow = barShow;
        return this;
    }

    public String getHistoryShow() {
        return historyShow;
    }

    public BottleMatchMessage setHistoryShow(String historyShow) {
        this.historyShow = historyShow;
        return this;
    }

    public int getToDetail() {
        return toDetail;
    }

    /**
     * Like most setters here, returns this so calls can be chained; setSaveContent alone returns void
     * and ends a chain.
     */
    public BottleMatchMessage setToDetail(int toDetail) {
        this.toDetail = toDetail;
        return this;
    }

    static {
        // The other fields stay at their defaults: null objects, and 0 for toDetail.
        INSTANCE = new BottleMatchMessage();
        // INSTANCE is final, but its fields are not. Any setter called on it changes the one
        // object that every holder of the reference sees, while a new BottleMatchMessage gives a
        // separate one. The static block runs during class initialisation, so these values are in
        // place before any code can reach INSTANCE.
        INSTANCE.icon = "";
        INSTANCE.title = "";
        INSTANCE.content = "";
        INSTANCE.type = "";
    }

}
