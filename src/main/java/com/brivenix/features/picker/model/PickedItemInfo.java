package com.brivenix.features.picker.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One result of a picker: a field of a picked date or time, or the item picked in a column.
 */
public abstract class PickedItemInfo {

    public abstract JSONObject toJsonObject();

    /**
     * A field of a date or time: type year, month (1 to 12), day, hour or minute.
     */
    public static class TimeItem extends PickedItemInfo {
        private final String type;
        private final int value;

        public TimeItem(String type, int value) {
            this.type = type;
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public JSONObject toJsonObject() {
            return object(type, value, null, null);
        }
    }

    /**
     * The item picked in a column: {"index":..,"value":..}.
     */
    public static class ColumnItem extends PickedItemInfo {
        private final int index;
        private final String value;

        public ColumnItem(int index, String value) {
            this.index = index;
            this.value = value;
        }

        @Override
        public JSONObject toJsonObject() {
            return object("index", index, "value", value);
        }
    }

    static JSONObject object(String key1, Object value1, String key2, Object value2) {
        JSONObject object = new JSONObject();
        try {
            object.put(key1, value1);
            if (key2 != null) {
                object.put(key2, value2);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
