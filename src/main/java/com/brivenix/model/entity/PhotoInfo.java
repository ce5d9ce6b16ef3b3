/*
 * Photo record that pairs a local file and its thumbnail with upload data. The key, bucket name
 * and upload token are read from JSON under key, bucket_name and upToken, and the whole record
 * travels between Android components as a Parcel. uploadResult tracks whether the upload
 * succeeded. clear resets only the upload part, keeping id, paths and module.
 */
package com.brivenix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PhotoInfo implements Parcelable {

    public static final int UPLOAD_SUCCESS = 0;
    public static final int UPLOAD_FAILED = 1;

    @SerializedName(value = "key")
    private String key;
    @SerializedName(value = "bucket_name")
    private String bucketName;
    @SerializedName(value = "upToken")
    private String upToken;

    private String photoId;
    private String localPath;
    private String thumbnailPath;
    private String module;

    /**
     * Starts as UPLOAD_FAILED, so a new record counts as not uploaded until
     * setUploadResult(UPLOAD_SUCCESS) is called.
     */
    private int uploadResult = UPLOAD_FAILED;

    public PhotoInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, seven strings and then the
     * result int; any change must be made in both places.
     */
    protected PhotoInfo(Parcel in) {
        photoId = in.readString();
        localPath = in.readString();
        thumbnailPath = in.readString();
        module = in.readString();
        bucketName = in.readString();
        key = in.readString();
        upToken = in.readString();
        uploadResult = in.readInt();
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    /**
     * Only the photo id is set; other fields stay null and the result stays UPLOAD_FAILED.
     */
    public PhotoInfo(String photoId) {
        this.photoId = photoId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Keep this order in step with the Parcel constructor; a mismatch shifts every later
        // field.
        dest.writeString(photoId);
        dest.writeString(localPath);
        dest.writeString(thumbnailPath);
        dest.writeString(module);
        dest.writeString(bucketName);
        dest.writeString(key);
        dest.writeString(upToken);
        dest.writeInt(uploadResult);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String path) {
        localPath = path;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public String toString() {
        // Includes the upload token and every other field, with uploadResult printed as its number
        // in quotes.
        return "PhotoInfo{" +
                "photoId='" + photoId + '\'' +
                ", localPath='" + localPath + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", module='" + module + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", key='" + key + '\'' +
                ", upToken='" + upToken + '\'' +
                ", uploadResult='" + uploadResult + '\'' +
                '}';
    }

    public String getUpToken() {
        return upToken;
    }

    public void setUpToken(String upToken) {
        this.upToken = upToken;
    }

    public int getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(int uploadResult) {
        this.uploadResult = uploadResult;
    }

    /**
     * Sets the upload strings to empty text rather than null and marks the result failed, so
     * getters and toString then show empty values.
     */
    public void clear() {
        setBucketName("");
        setKey("");
        setUpToken("");
        setUploadResult(UPLOAD_FAILED);
    }

}
