/*
 * Describes one photo for a preview screen: a position, a URL and a description. They are read
 * from JSON through the keys "index", "url" and "description", and the object passes between
 * Android components as a Parcelable. Its only constructor takes a Parcel, so code outside this
 * package and its subclasses gets instances through CREATOR. It declares no validity check.
 */
package com.brivenix.model.entity.methodparam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PhotoPreviewInfo implements Parcelable {

    /**
     * The position is held as text, so any numeric use has to parse it first.
     */
    @SerializedName("index")
    private String index;
    @SerializedName("url")
    private String url;
    @SerializedName("description")
    private String contentDescription;

    protected PhotoPreviewInfo(Parcel in) {
        // Reads index, URL and description in the same order writeToParcel writes them. Reordering
        // one side alone would swap the values.
        index = in.readString();
        url = in.readString();
        contentDescription = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(index);
        dest.writeString(url);
        dest.writeString(contentDescription);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a PhotoPreviewInfo from a Parcel and
     * to create arrays of them.
     */
    public static final Creator<PhotoPreviewInfo> CREATOR = new Creator<PhotoPreviewInfo>() {
        @Override
        public PhotoPreviewInfo createFromParcel(Parcel in) {
            return new PhotoPreviewInfo(in);
        }

        @Override
        public PhotoPreviewInfo[] newArray(int size) {
            return new PhotoPreviewInfo[size];
        }
    };

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }
}
