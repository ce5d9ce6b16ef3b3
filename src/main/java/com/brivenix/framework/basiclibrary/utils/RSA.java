package com.brivenix.framework.basiclibrary.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Opens what the server encrypted with its private key: RSA/ECB/PKCS1Padding, the cipher blocks
 * (one per key length) joined and Base64-encoded as a whole; the plain blocks joined are UTF-8.
 */
public class RSA {

    /**
     * The public key from its decimal modulus and exponent.
     */
    public static RSAPublicKey getPublicKey(String modulus, String exponent) throws Exception {
        // Both values are decimal text. Any other text makes BigInteger throw
        // NumberFormatException.
        RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(exponent));
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    public static String decryptByPublicKey(String data, RSAPublicKey publicKey) throws Exception {
        byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
        // The block size is the modulus length in bytes, rounded up. A 1024-bit modulus gives
        // 128-byte blocks, a 2048-bit one 256.
        int blockSize = (publicKey.getModulus().bitLength() + 7) / 8;
        // A trailing partial block is rejected before anything is decrypted.
        if (encrypted.length % blockSize != 0) {
            throw new IllegalArgumentException("not whole " + blockSize + "-byte RSA blocks");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int offset = 0; offset < encrypted.length; offset += blockSize) {
            // Each block is decrypted and unpadded on its own. The plain chunks are joined before
            // the UTF-8 decode, so a character split across blocks comes out whole.
            plain.write(cipher.doFinal(encrypted, offset, blockSize));
        }
        return new String(plain.toByteArray(), "UTF-8");
    }
}
