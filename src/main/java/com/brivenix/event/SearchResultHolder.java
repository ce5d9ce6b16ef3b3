/*
 * Holds a list of search results by reference. When the list is null, getResults stores and
 * returns a new empty ArrayList, so callers never receive null.
 */
package com.brivenix.event;

import com.brivenix.model.entity.SearchResultInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchResultHolder {

    private List<SearchResultInfo> results;

    public SearchResultHolder(List<SearchResultInfo> results) {
        this.results = results;
    }

    public List<SearchResultInfo> getResults() {
        if (results == null) {
            results = new ArrayList<>();
        }
        return results;
    }
}
