/*
 * Carries the setup for a linked multi-level picker: a title, a mid value, the path of its data
 * source and a city id. Gson fills these from JSON. The setters chain, and only the data source
 * path decides validity.
 */
package com.brivenix.model.entity.methodparam;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivenix.framework.hybrid.plugin.Validable;

/**
 * 描述：联动选择器数据信息
 *
 */
public class LinkagePikerInfo implements Validable {

    /**
     * Read from the JSON key "title", which differs from the Java field name.
     */
    @SerializedName("title")
    private String pikerTitle;
    @SerializedName("mid")
    private String mid;
    @SerializedName("dataSourcePath")
    private String dataSourcePath;
    @SerializedName("cityId")
    private String cityId;

    public String getPikerTitle() {
        return pikerTitle;
    }

    public LinkagePikerInfo setPikerTitle(String pikerTitle) {
        this.pikerTitle = pikerTitle;
        return this;
    }

    public String getMid() {
        return mid;
    }

    public LinkagePikerInfo setMid(String mid) {
        this.mid = mid;
        return this;
    }

    public String getDataSourcePath() {
        return dataSourcePath;
    }

    public LinkagePikerInfo setDataSourcePath(String dataSourcePath) {
        this.dataSourcePath = dataSourcePath;
        return this;
    }

    public String getCityId() {
        return cityId;
    }

    public LinkagePikerInfo setCityId(String cityId) {
        this.cityId = cityId;
        return this;
    }

    @Override
    public boolean isValid() {
        // A null or empty path fails. Title, mid and city id may all be missing and the object
        // still passes.
        return !TextUtils.isEmpty(dataSourcePath);
    }
}
