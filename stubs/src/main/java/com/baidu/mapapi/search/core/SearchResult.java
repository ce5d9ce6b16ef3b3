/* Stand-in for the Baidu map search SDK's result base: the outcome of a search. */
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Baidu's enum has more values, such as NETWORK_ERROR; this one has three.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        /** Nothing in the city searched, but matches in the cities of the suggest list. */
        AMBIGUOUS_KEYWORD
    }

    public ERRORNO error;
}
