package com.brivenix.common.utils;

import com.brivenix.model.entity.PhotoInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Reads a page's photo slots: a JSON array of PhotoInfo (photoId, module...).
 */
public class PhotoInfoListParser {

    /**
     * @return the slots; null for empty or malformed JSON
     */
    public static ArrayList<PhotoInfo> parse(String json) {
        try {
            // Gson returns null for null or empty input. The TypeToken keeps the element type, so
            // the items are PhotoInfo, not maps.
            return new Gson().fromJson(json, new TypeToken<ArrayList<PhotoInfo>>() {
            }.getType());
        } catch (JsonParseException e) {
            // Callers must handle null.
            return null;
        }
    }
}
