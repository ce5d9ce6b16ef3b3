/*
 * Carries an event name, a request mode and a URL, which Gson fills from the JSON keys "event",
 * "request" and "url". The setters chain, and only the URL decides validity.
 */
package com.brivenix.model.entity.methodparam;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivenix.framework.hybrid.plugin.Validable;

public class EventInfo implements Validable {

    @SerializedName("event")
    private String event;
    /**
     * The JSON key is "request", so parsing depends on the annotation and not on the field name.
     */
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
     * An event needs the address it is reported to.
     */
    @Override
    public boolean isValid() {
        // TextUtils.isEmpty is true for both null and "", so either value fails; event and request
        // mode may be absent.
        return !TextUtils.isEmpty(url);
    }
}
