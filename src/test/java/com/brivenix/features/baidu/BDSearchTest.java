/*
 * Runs BDSearch.searchPOI for a city and a keyword and keeps whichever callback answers: the
 * result list on success, the message on failure. search drains the main looper before returning,
 * so the asserts see the answer at once. The three tests cover one match, matches only in another
 * city, and none at all.
 */
package com.brivenix.features.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BDSearchTest {
    /**
     * JUnit makes a new instance for each test, so both fields start null and only the field of
     * the callback that ran gets set.
     */
    private List<BDSearch.SearchResult> results;
    private String error;

    private void search(String city, String content) {
        BDSearch.SearchPoint point = new BDSearch.SearchPoint();
        point.city = city;
        point.content = content;
        new BDSearch().searchPOI(point, new BDSearch.Callback() {
            @Override
            public void onSearchSuccess(List<BDSearch.SearchResult> found) {
                results = found;
            }

            @Override
            public void onSearchFailed(String errorMsg) {
                error = errorMsg;
            }
        });
        // Runs the tasks queued on the main looper, so a callback posted there arrives before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void findsThePoiOfTheCity() throws Exception {
        search("上海", "外滩");
        assertNull(error);
        assertEquals(1, results.size());
        JSONObject poi = results.get(0).toJSONObject();
        assertEquals("外滩", poi.getString("name"));
        assertEquals("上海市黄浦区中山东一路", poi.getString("address"));
        assertEquals(31.24, poi.getDouble("latitude"), 1e-6);
        assertEquals(121.49, poi.getDouble("longitude"), 1e-6);
    }

    @Test
    public void namesTheCitiesThatHaveMatchesWhenTheCityHasNone() {
        search("北京市", "西湖");
        assertNull(results);
        assertEquals("在杭州市,找到结果", error);
    }

    @Test
    public void reportsNothingFound() {
        search("北京", "迪士尼");
        assertNull(results);
        assertEquals("未找到结果", error);
    }
}
