/*
 * Generic contract for sources of area data. Callers get results through callbacks: a map of named
 * area lists, a single area, or an error code with a message.
 */
package com.brivenix.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

public interface AreaDataSource<T> {

    interface LoadAreasCallback<T> {

        /**
         * AreasRepository fills this map under the keys "hot" and "all".
         */
        void onAreasLoaded(HashMap<String, ArrayList<T>> areaInfos);

        void onDataNotAvailable(int errcode, String errmsg);
    }

    interface LoadAreaCallback<T> {

        void onAreaLoaded(T areaInfo);

        void onDataNotAvailable(int errcode, String errmsg);
    }

    void getAreas(@NonNull LoadAreasCallback<T> callback);

    void getAreasByParent(T parent,@NonNull LoadAreasCallback<T> callback);

    void getAreasByType(String type, @NonNull LoadAreasCallback<T> callback);

    void getSelectedArea(@NonNull LoadAreaCallback<T> callback);

    void refreshAreas(@NonNull ArrayList<T> areas);

    void saveSelectedArea(T area);
}
