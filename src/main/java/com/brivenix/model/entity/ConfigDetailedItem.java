/*
 * Row model for a configuration list: an id, a title, a value and an optional click listener. The
 * shorter constructors all delegate to the four-argument one, filling mid and value with empty
 * strings and the listener with null. onClicked hands the item to the listener when one is set.
 */
package com.brivenix.model.entity;

import android.widget.TextView;

/**
 * 配置项数据模型
 *
 */
public class ConfigDetailedItem {

    /** 模块索引 */
    private String mid = "";
    /** 模块名称 */
    private String name = "";
    /** 模块值 */
    private String value = "";
    /** 模块点击监听事件 */
    private onItemClickedListener mOnItemClickedListener;

    public ConfigDetailedItem(String title) {
        this("", title, "", null);
    }

    public ConfigDetailedItem(String title, String value) {
        this("", title, value, null);
    }

    public ConfigDetailedItem(String title, String value, onItemClickedListener listener) {
        this("", title, value, listener);
    }

    public ConfigDetailedItem(String mid, String title, String value, onItemClickedListener listener){
        this.mid = mid;
        this.name = title;
        this.value = value;
        mOnItemClickedListener = listener;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Empty body: it does nothing unless a subclass overrides it.
     */
    public void onInitItemView(TextView titleTextView, TextView subTitleTextview){

    }

    public void onClicked(){
        // A null listener makes a click a no-op instead of an exception.
        if (mOnItemClickedListener != null){
            mOnItemClickedListener.onItemClicked(this);
        }
    }
    /**
     * 模块点击监听器
     */
    public interface onItemClickedListener{
        /**
         * 子项点击事件
         */
        public void onItemClicked(ConfigDetailedItem item);
    }
}
