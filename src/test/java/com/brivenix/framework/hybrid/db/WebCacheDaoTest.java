/*
 * Exercises WebCacheDao, the key-value store that pages use, in the database file that ModuleDao's
 * table shares. Values are written, replaced, cleared, or removed except for the keys listed. Each
 * test builds its own DAO on the Robolectric application.
 */
package com.brivenix.framework.hybrid.db;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The pages' local storage (NStorage) in jwn_finance.db, which the module tables share.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCacheDaoTest {

    @Test
    public void valuesAreStoredReplacedAndClearedWhereTheModuleTableAlsoLives() {
        Context context = RuntimeEnvironment.getApplication();
        WebCacheDao cache = new WebCacheDao(context, null);
        assertTrue(cache.updateConfig("city", "110100"));
        // Writing to the same key again replaces the value and still returns true, so a read gives
        // 310100.
        assertTrue(cache.updateConfig("city", "310100"));
        assertEquals("310100", cache.getConfig("city"));
        // the web cache opened the file first; the other DAOs' tables are there too
        assertNotNull(new ModuleDao(context, null).queryModule());

        assertTrue(cache.clear());
        // After clear, a missing key reads as null, not as an empty string.
        assertNull(cache.getConfig("city"));
    }

    @Test
    public void allButTheKeysKeptAreRemoved() {
        WebCacheDao cache = new WebCacheDao(RuntimeEnvironment.getApplication(), null);
        cache.updateConfig("city", "310100");
        cache.updateConfig("draft", "两室一厅");
        cache.updateConfig("search", "望京");
        // Every key not in the array is deleted: search goes, while city and draft keep their
        // values.
        assertTrue(cache.removeConfigExcept(new String[] { "city", "draft" }));
        assertEquals("310100", cache.getConfig("city"));
        assertEquals("两室一厅", cache.getConfig("draft"));
        assertNull(cache.getConfig("search"));
    }
}
