/*
 * Describes a page to jump to, filled from JSON keys mid, url, title and data, and passed between
 * components as a Parcelable. The setters for mid and relative url call build(), so absoluteUrl is
 * recomputed from both whenever either changes. Gson writes fields directly and skips the setters,
 * so after parsing absoluteUrl stays empty until build() is called. isValid() accepts any object
 * with a non-empty relative url. extraData is not parcelled, so an unparcelled copy holds the
 * initializer's empty string.
 */
package com.brivenix.framework.hybrid.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivenix.framework.hybrid.plugin.Validable;
import com.brivenix.framework.hybrid.utils.UrlUtils;

/**
 * 主动跳转到某一页所需要的信息
 */
public class PageJumpInfo implements Parcelable, Validable {
    @SerializedName("mid")
    private String mid = "";

    @SerializedName("url")
    private String relativeUrl = "";

    @SerializedName("title")
    private String title = "";

    @SerializedName("data")
    private Object extraData = "";

    // 绝对path，由mid + url 计算得来
    private String absoluteUrl = "";

    // 是否打开新的Activity，默认不打开
    private boolean openWithNewPage = false;

    public PageJumpInfo() {
    }

    /**
     * Reads must follow the exact order of writeToParcel; a mismatch shifts every later field.
     */
    protected PageJumpInfo(Parcel in) {
        mid = in.readString();
        relativeUrl = in.readString();
        title = in.readString();
        absoluteUrl = in.readString();
        openWithNewPage = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(relativeUrl);
        dest.writeString(title);
        dest.writeString(absoluteUrl);
        dest.writeByte((byte) (openWithNewPage ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageJumpInfo> CREATOR = new Creator<PageJumpInfo>() {
        @Override
        public PageJumpInfo createFromParcel(Parcel in) {
            return new PageJumpInfo(in);
        }

        @Override
        public PageJumpInfo[] newArray(int size) {
            return new PageJumpInfo[size];
        }
    };

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
        build();
    }

    public String getRelativeUrl() {
        return relativeUrl;
    }

    public void setRelativeUrl(String relativeUrl) {
        this.relativeUrl = relativeUrl;
        build();
    }

    public String getAbsoluteUrl() {
        return absoluteUrl;
    }

    /**
     * A value set here is overwritten by the next setMid, setRelativeUrl or build call.
     */
    public void setAbsoluteUrl(String absoluteUrl) {
        this.absoluteUrl = absoluteUrl;
    }

    public boolean isOpenWithNewPage() {
        return openWithNewPage;
    }

    public void setOpenWithNewPage(boolean openWithNewPage) {
        this.openWithNewPage = openWithNewPage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getExtraData() {
        return extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    /**
     * Uses whatever mid and relative url are current, so calling it before both are set gives a
     * path built from an empty part.
     */
    public void build() {
        absoluteUrl = UrlUtils.computePath(getMid(), getRelativeUrl());
    }

    @Override
    public boolean isValid() {
        // Only the relative url is checked; an empty mid still counts as valid.
        return !TextUtils.isEmpty(this.relativeUrl);
    }

    @Override
    public String toString() {
        // Only mid and url appear in this JSON-like fragment; title, data and the absolute url are
        // left out.
        return "\"forwardPageInfo\":{" +
				"\"mid\":" + "\"" + mid + "\"" +
				",\"url\":" + "\"" + relativeUrl + "\"}";
    }
}
