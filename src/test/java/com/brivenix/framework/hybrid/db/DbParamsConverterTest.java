/*
 * Checks DbParamsConverter's round trip: a stored value is not kept as plain text, the array form
 * used for query arguments encrypts it to the same string, and deCryptParam restores the original.
 */
package com.brivenix.framework.hybrid.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbParamsConverterTest {

    @Test
    public void storedValuesAreHiddenMatchTheirQueryArgumentsAndReadBack() {
        // The Object cast picks the single-value overload rather than the String[] one.
        String stored = DbParamsConverter.enCryptParam((Object) "jwn 模块");
        assertNotEquals("jwn 模块", stored);
        // A WHERE argument is encrypted apart from the stored value and must equal it.
        assertEquals(stored, DbParamsConverter.enCryptParam(new String[]{"jwn 模块"})[0]);
        assertEquals("jwn 模块", DbParamsConverter.deCryptParam(stored));
    }
}
