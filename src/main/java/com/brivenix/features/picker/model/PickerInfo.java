package com.brivenix.features.picker.model;

import com.brivenix.framework.hybrid.plugin.Validable;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's picker: {"type":"date"} or {"type":"time"} picks a date or a time of day;
 * {"type":"column","title":..,"columns":[{"items":["a","b"],"selected":0,"hint":".."}]} one item of
 * each column (at most six).
 */
public class PickerInfo implements Validable {
    public static final String TYPE_DATE = "date";
    public static final String TYPE_TIME = "time";
    public static final String TYPE_COLUMN = "column";

    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("columns")
    private List<Column> columns;

    public static class Column {
        @SerializedName("items")
        private ArrayList<String> items;
        @SerializedName("selected")
        private int selected;
        @SerializedName("hint")
        private String hint;

        public ArrayList<String> getItems() {
            return items;
        }

        public int getSelected() {
            return selected;
        }

        public String getHint() {
            return hint;
        }
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<Column> getColumns() {
        return columns;
    }

    /**
     * A date or time picker; or a column picker whose every column has items.
     */
    @Override
    public boolean isValid() {
        if (TYPE_DATE.equals(type) || TYPE_TIME.equals(type)) {
            return true;
        }
        if (!TYPE_COLUMN.equals(type) || columns == null || columns.isEmpty()) {
            return false;
        }
        for (Column column : columns) {
            if (column == null || column.items == null || column.items.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
