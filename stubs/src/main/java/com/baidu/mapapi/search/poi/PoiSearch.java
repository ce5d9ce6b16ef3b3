/*
 * Stand-in for the Baidu map search SDK's POI search (a server). It searches the POI list in
 * pois.tsv beside this class (lines: city id, city, name, address, latitude, longitude) for POIs
 * whose name or address holds the keyword, in the city given by name (with or without 市) or id.
 * Matches in the city: NO_ERROR and the page asked for, 10 a page. None there but some elsewhere:
 * AMBIGUOUS_KEYWORD with those cities. None at all: RESULT_NOT_FOUND. It answers on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    private static final int PAGE_CAPACITY = 10;
    private static List<String[]> pois;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        // Unlike Baidu's search, which does not block the caller, this one runs the whole search
        // on the caller's thread, reading pois.tsv on first use, and posts only the answer.
        final PoiResult result = search(option);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private static PoiResult search(PoiCitySearchOption option) {
        String city = withoutSuffix(option.city);
        List<PoiInfo> inCity = new ArrayList<>();
        Map<String, CityInfo> elsewhere = new LinkedHashMap<>();
        for (String[] row : pois()) {
            if (!row[2].contains(option.keyword) && !row[3].contains(option.keyword)) continue;
            if (row[0].equals(option.city) || withoutSuffix(row[1]).equals(city)) {
                PoiInfo poi = new PoiInfo();
                poi.name = row[2];
                poi.address = row[3];
                poi.location = new LatLng(Double.parseDouble(row[4]), Double.parseDouble(row[5]));
                inCity.add(poi);
            } else if (!elsewhere.containsKey(row[1])) {
                CityInfo cityInfo = new CityInfo();
                cityInfo.city = row[1];
                elsewhere.put(row[1], cityInfo);
            }
        }
        PoiResult result = new PoiResult();
        if (!inCity.isEmpty()) {
            int from = Math.min(option.pageNum * PAGE_CAPACITY, inCity.size());
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.allPoi = inCity.subList(from, Math.min(from + PAGE_CAPACITY, inCity.size()));
        } else if (!elsewhere.isEmpty()) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            result.suggestCityList = new ArrayList<>(elsewhere.values());
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return result;
    }

    private static String withoutSuffix(String city) {
        return city != null && city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    private static synchronized List<String[]> pois() {
        if (pois != null) return pois;
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                PoiSearch.class.getResourceAsStream("pois.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("pois.tsv unreadable", e);
        }
        return pois = rows;
    }
}
