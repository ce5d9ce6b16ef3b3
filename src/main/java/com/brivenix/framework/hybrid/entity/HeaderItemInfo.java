/*
 * Carries one header item: its region id, text and hint, icon name, text color by value or by
 * name, an action string and search-related strings. Gson reads them from JSON through the
 * SerializedName keys, and the item moves between components as a Parcelable of ten strings.
 * HeaderInfo finds items by comparing itemId. Some setters return this for chaining while others
 * return nothing.
 */
package com.brivenix.framework.hybrid.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HeaderItemInfo implements Parcelable {

    /**
     * HeaderInfo's Parcel constructor uses this creator through createTypedArrayList to rebuild
     * each list element.
     */
    public static final Parcelable.Creator<HeaderItemInfo> CREATOR = new Parcelable.Creator<HeaderItemInfo>() {
        @Override
        public HeaderItemInfo createFromParcel(Parcel in) {
            return new HeaderItemInfo(in);
        }

        @Override
        public HeaderItemInfo[] newArray(int size) {
            return new HeaderItemInfo[size];
        }
    };

    /**
     * HeaderInfo.findHeaderItemInGroups matches on this exactly, case included; createHeader sets
     * it to ITEM_CENTER_1.
     */
    @SerializedName("view_id")
    private String itemId;

    @SerializedName("text")
    private String textContent;

    @SerializedName("text_hint")
    private String textContentHint;

    @SerializedName("icon")
    private String iconName;

    /**
     * The text color arrives in two separate string fields, a value and a name; neither is parsed
     * in this class.
     */
    @SerializedName("text_color_value")
    private String textColorValue;

    @SerializedName("text_color_name")
    private String textColorName;

    /**
     * Read from the JSON key "action" and kept as an opaque string that this class never
     * interprets.
     */
    @SerializedName("action")
    private String callback;

    @SerializedName("search_input")
    private  String search_input;

    @SerializedName("show_result")
    private  String show_result;
    @SerializedName("continuous_search")
    private String continuous_search;


    public HeaderItemInfo() {
    }

    public HeaderItemInfo setTextContentHint(String textContentHint) {
        this.textContentHint = textContentHint;
        return this;
    }

    public String getShow_result() {
        return show_result;
    }

    /**
     * The ten strings are read in the same order writeToParcel writes them. A new field must go at
     * the same position in both methods, or every later field shifts.
     */
    protected HeaderItemInfo(Parcel in) {
        itemId = in.readString();
        textContent = in.readString();
        textContentHint = in.readString();
        iconName = in.readString();
        textColorValue = in.readString();
        textColorName = in.readString();
        callback = in.readString();
        search_input = in.readString();
        show_result = in.readString();
        continuous_search = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString preserves null, so keys missing from the JSON stay null after unparceling.
        dest.writeString(itemId);
        dest.writeString(textContent);
        dest.writeString(textContentHint);
        dest.writeString(iconName);
        dest.writeString(textColorValue);
        dest.writeString(textColorName);
        dest.writeString(callback);
        dest.writeString(search_input);
        dest.writeString(show_result);
        dest.writeString(continuous_search);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getIconName() {
        return iconName;
    }

    public HeaderItemInfo setShow_result(String show_result) {
        this.show_result = show_result;
        return this;
    }

    public String getContinuous_search() {
        return continuous_search;
    }

    public HeaderItemInfo setContinuous_search(String continuous_search) {
        this.continuous_search = continuous_search;
        return this;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getTextColorValue() {
        return textColorValue;
    }

    public void setTextColorValue(String textColorValue) {
        this.textColorValue = textColorValue;
    }

    public String getTextColorName() {
        return textColorName;
    }

    public void setTextColorName(String textColorName) {
        this.textColorName = textColorName;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getTextContentHint() {
        return textContentHint;
    }

    public HeaderItemInfo setSearchInput(String search_input) {
        this.search_input = search_input;
        return this;
    }

    public String getSearchInput() {
        return search_input;
    }

    /**
     * The text leaves out search_input and continuous_search, so those never appear in logs.
     */
    @Override
    public String toString() {
        return "HeaderItemInfo{" +
                "itemId='" + itemId + '\'' +
                ", textContent='" + textContent + '\'' +
                ", textContentHint='" + textContentHint + '\'' +
                ", iconName='" + iconName + '\'' +
                ", textColorValue='" + textColorValue + '\'' +
                ", textColorName='" + textColorName + '\'' +
                ", callback='" + callback + '\'' +
                ", show_result='" + show_result + '\'' +
                '}';
    }
}
