/*
 * Hashes bytes with a named MessageDigest algorithm and writes each byte as two lower-case hex
 * digits. The SHA class reuses digest for SHA-256.
 */
package com.brivenix.framework.basiclibrary.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, the form of the module manifests and update files.
 */
public class MD5 {

    public static String GetMD5Code(byte[] data) {
        return digest("MD5", data);
    }

    static String digest(String algorithm, byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The 0xf masks drop a negative byte's sign bits: byte 0xA3 (-93) shifts to -6,
                // masks to 10 and gives 'a', then 3 gives '3'.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
