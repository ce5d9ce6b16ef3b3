/*
 * Extends the general header data with a centre search box. fillHeaderInfo() first fills the
 * general slots, then copies the centre item's hint, auto-focus, result and continuous-search
 * values into extra map keys, which the short getters read back. Parceling needs nothing extra,
 * since these values live in the inherited map.
 */
package com.brivenix.common.view.head;

import android.os.Parcel;

import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderInfo;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;

/**
 * Description: 搜索头部数据，中间为搜索框
 */

public class SearchHeadModel extends GeneraHeadModel {

    /**
     * Derived from an inherited key, so it moves when that key changes; it must differ from every
     * other key in the map, or it would overwrite that slot.
     */
    private static final int KEY_TEXT_SEARCH_HINT = KEY_BOOL_SHOW_BACK + 38;

    public static final Creator<SearchHeadModel> CREATOR = new Creator<SearchHeadModel>() {
        @Override
        public SearchHeadModel createFromParcel(Parcel in) {
            return new SearchHeadModel(in);
        }

        @Override
        public SearchHeadModel[] newArray(int size) {
            return new SearchHeadModel[size];
        }
    };

    public SearchHeadModel() {

    }

    protected SearchHeadModel(Parcel in) {
        super(in);
    }

    @Override
    public HeadVVMContract.ViewModel fillHeaderInfo(HeaderInfo info) {
        super.fillHeaderInfo(info);
        // Checks info for null itself, since super.fillHeaderInfo() accepts a null info too.
        HeaderItemInfo center = info == null ? null : info.getHeaderItemById(HeadVVMContract.ITEM_CENTER_1);
        if (center != null) {
            put(KEY_TEXT_SEARCH_HINT, center.getTextContentHint());
            put(KEY_TEXT_SEARCH_INPUT, center.getSearchInput());
            put(KEY_SHOW_RESULT_1, center.getShow_result());
            put(KEY_CONTINUOUS_SEARCH_1, center.getContinuous_search());
        }
        return this;
    }

    @Override
    public SearchHeadModel setTitleText(String title) {
        // Overridden only to narrow the return type, so chained calls keep SearchHeadModel's
        // setters.
        setTitleTextRaw(title);
        return this;
    }

    public SearchHeadModel setSearchHint(String hint) {
        put(KEY_TEXT_SEARCH_HINT, hint);
        return this;
    }

    /** 搜索框提示语 */
    public String a() {
        return get(KEY_TEXT_SEARCH_HINT);
    }

    /** 搜索框自动获取焦点："Y" */
    public String b() {
        return get(KEY_TEXT_SEARCH_INPUT);
    }

    /** 中间的图标 */
    public String c() {
        return getCenterIcon();
    }

    /** "1"：每次输入都交给搜索监听 */
    public String d() {
        return get(KEY_SHOW_RESULT_1);
    }

    /** "1"：输入时不查询提示词 */
    public String e() {
        return get(KEY_CONTINUOUS_SEARCH_1);
    }

    public String g() {
        return getLeftIcon();
    }

    public String h() {
        return getLeftText();
    }

    public String i() {
        return getLeftIcon2();
    }

    public String j() {
        return getLeftText2();
    }

    public String k() {
        return getRightIcon();
    }

    public String l() {
        return getRightText();
    }
}
