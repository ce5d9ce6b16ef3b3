/*
 * Area record for province, city or zone levels that moves between JSON, Android parcels and a
 * plain JSON object. Gson fills it from payloads that name fields in city, district or bizcircle
 * form, and toJson writes it back with the primary names. toJSONObject builds a separate key set.
 * isValid requires a name and a code.
 */
package com.brivenix.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.brivenix.framework.hybrid.plugin.Validable;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaInfo implements Parcelable, Validable {

    /**
     * All fields are null, so isValid returns false for it.
     */
    public static final AreaInfo EMPTY = new AreaInfo();
    public static final String TYPE_PROVINCE = "provice";
    public static final String TYPE_CITY = "city";
    public static final String TYPE_ZONE = "zone";

    public static final String DEFAULT_PARENT_CODE = "0";
    /**
     * Reading accepts any of the three names and writing uses city_name; for example
     * {"district_name":"A","district_id":"7"} yields areaName A and code 7.
     */
    @SerializedName(value = "city_name", alternate = {"district_name", "bizcircle_name"})

    private String areaName;
    @SerializedName(value = "city_id", alternate = {"district_id", "bizcircle_id"})
    private String code;
    @SerializedName(value = "city_pinyin")
    private String pinYin;
    /**
     * Not annotated, so Gson uses the field names parentCode and type as JSON keys.
     */
    private String parentCode;
    private String type;

    public AreaInfo(){}
    public AreaInfo(String cityName, String code, String pinYin) {
        this.areaName = cityName;
        this.code = code;
        this.pinYin = pinYin;
    }

    /**
     * Reads in the same order writeToParcel writes: name, code, parent code, type; pinyin is not
     * part of the parcel.
     */
    protected AreaInfo(Parcel in) {
        areaName = in.readString();
        code = in.readString();
        parentCode = in.readString();
        type = in.readString();
    }

    public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
        @Override
        public AreaInfo createFromParcel(Parcel in) {
            return new AreaInfo(in);
        }

        @Override
        public AreaInfo[] newArray(int size) {
            return new AreaInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Changing this order requires the same change in the Parcel constructor, or values load
        // into the wrong fields.
        dest.writeString(areaName);
        dest.writeString(code);
        dest.writeString(parentCode);
        dest.writeString(type);
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getPinyin() {
        return pinYin;
    }

    public void setPinyin(String pinyin) {
        this.pinYin = pinyin;
    }

    @Override
    public String toString() {
        return "AreaInfo{" +
                "code='" + code + '\'' +
                ", areaName='" + areaName + '\'' +
                ", pinYin='" + pinYin + '\'' +
                ", parentCode='" + parentCode + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares name, code, parent code and type with null-safe checks; pinyin plays no part,
        // so two areas differing only in pinyin are equal.
        if (this == o) return true;
        if (!(o instanceof AreaInfo)) return false;

        AreaInfo areaInfo = (AreaInfo) o;

        if (getAreaName() != null ? !getAreaName().equals(areaInfo.getAreaName()) : areaInfo.getAreaName() != null)
            return false;
        if (getCode() != null ? !getCode().equals(areaInfo.getCode()) : areaInfo.getCode() != null)
            return false;
        if (getParentCode() != null ? !getParentCode().equals(areaInfo.getParentCode()) : areaInfo.getParentCode() != null)
            return false;
        return getType() != null ? getType().equals(areaInfo.getType()) : areaInfo.getType() == null;

    }

    @Override
    public int hashCode() {
        // Folds the same four fields as equals, in the same order, with factor 31 and null counted
        // as 0, so equal objects get equal hashes.
        int result = getAreaName() != null ? getAreaName().hashCode() : 0;
        result = 31 * result + (getCode() != null ? getCode().hashCode() : 0);
        result = 31 * result + (getParentCode() != null ? getParentCode().hashCode() : 0);
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        return result;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public JSONObject toJSONObject() {

        // Uses the keys type, code, name and pinyin, unlike the Gson names. With Android's
        // JSONObject a null value removes the key, so unset fields are simply absent.
        JSONObject json = new JSONObject();

        try {
            json.put("type", type);
            json.put("code", code);
            json.put("name", areaName);
            json.put("pinyin", pinYin);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public boolean isValid() {
        // TextUtils.isEmpty treats null and empty alike, so both name and code must be non-empty.
        return !TextUtils.isEmpty(areaName) && !TextUtils.isEmpty(code);
    }
}
