package com.brivenix.model.entity.methodparam;

import com.google.gson.annotations.SerializedName;
import com.brivenix.framework.hybrid.plugin.Validable;

/**
 * The JSON keys "event", "request" and "url" fill these fields. Note that the key "request" fills
 * requestMode.
 */
public class EventInfo implements Validable {

    @SerializedName("event")
    private String event;
    @SerializedName("request")
    private String requestMode;
    @SerializedName("url")
    private String url;

    public String getEvent() {
        return event;
    }

    public EventInfo setEvent(String event) {
        this.event = event;
        return this;
    }

    public String getRequestMode() {
        return requestMode;
    }

    public EventInfo setRequestMode(String requestMode) {
        this.requestMode = requestMode;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public EventInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Always returns false, whatever the fields hold.
     */
    @Override
    public boolean isValid() {
        return false;
    }
}
