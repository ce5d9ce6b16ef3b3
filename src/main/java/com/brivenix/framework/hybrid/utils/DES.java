package com.brivenix.framework.hybrid.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the values the local database keeps: DES/ECB/PKCS5Padding under one fixed key, Base64
 * text. The same text always gives the same value, so encrypted arguments still match in SQL.
 */
public class DES {

    /**
     * DESKeySpec uses the first 8 bytes of this array as the key.
     */
    private static final byte[] KEY = "bNx5Db7K".getBytes(Charset.forName("UTF-8"));
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static DES sInstance;

    /**
     * Both ciphers are built once and reused. Cipher is not thread-safe, hence the synchronized
     * encrypt and decrypt.
     */
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    private DES() {
        try {
            javax.crypto.SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY));
            encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);
            decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized DES getInstance() {
        if (sInstance == null) {
            sInstance = new DES();
        }
        return sInstance;
    }

    /**
     * null gives "".
     */
    public synchronized String encrypt(String text) {
        if (text == null) {
            // Null input and a failed encryption give the same result, so callers cannot tell them
            // apart.
            return "";
        }
        try {
            // ECB with a fixed key and NO_WRAP output: equal texts give identical single-line
            // strings, as SQL equality needs.
            return Base64.encodeToString(encryptCipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A value that is not this class's output gives "".
     */
    public synchronized String decrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(decryptCipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // Bad Base64, wrong padding or a value from another key all end here.
            return "";
        }
    }
}
