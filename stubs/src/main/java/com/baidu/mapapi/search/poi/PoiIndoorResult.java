/* Stand-in for the Baidu map search SDK's indoor result; PoiSearch runs no indoor search. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
