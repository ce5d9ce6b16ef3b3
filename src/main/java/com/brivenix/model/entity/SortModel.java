/*
 * List entry that wraps an AreaInfo with its sort letters; name and pinyin calls go straight to
 * the wrapped area.
 */
package com.brivenix.model.entity;

public class SortModel {

    public static final SortModel EMPTY = new SortModel();
    private String sortLetters;  //显示数据拼音的首字母

    /**
     * areaInfo starts null, so setAreaInfo must come first or this throws NullPointerException;
     * EMPTY has no area set.
     */
    public String getName() {
        return areaInfo.getAreaName();
    }

    public String getCityPinYin() {
        return areaInfo.getPinyin();
    }

    public void setName(String name) {
        areaInfo.setAreaName(name);
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public AreaInfo getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(AreaInfo areaInfo) {
        this.areaInfo = areaInfo;
    }

    private AreaInfo areaInfo;

}
