/*
 * Deflates a 68-byte UTF-8 string (the 23-byte phrase three times, less the last semicolon) with
 * java.util.zip.Deflater and checks that JzlibUtils.uncompressfile returns exactly those bytes.
 */
package com.brivenix.framework.basiclibrary.utils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

import static org.junit.Assert.assertArrayEquals;

/**
 * Inflating a complete zlib stream, as any zlib deflater writes it.
 */
public class JzlibUtilsTest {

    @Test
    public void aCompleteStreamIsInflated() throws Exception {
        byte[] text = "整租两居,近地铁;整租两居,近地铁;整租两居,近地铁".getBytes(StandardCharsets.UTF_8);
        Deflater deflater = new Deflater();
        deflater.setInput(text);
        deflater.finish();
        byte[] stream = new byte[256];
        // After finish() the whole stream fits in the 256-byte buffer in a single deflate call,
        // and deflate returns how many bytes it wrote, so only that prefix is passed on as one
        // complete stream.
        int length = deflater.deflate(stream);
        assertArrayEquals(text, JzlibUtils.uncompressfile(Arrays.copyOf(stream, length)));
    }
}
