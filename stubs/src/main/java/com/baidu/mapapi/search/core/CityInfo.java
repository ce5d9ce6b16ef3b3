/* Stand-in for the Baidu map search SDK's suggested city: one that has matches for the keyword. */
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
