/*
 * Wraps the shared DES instance for database parameters: it encrypts arrays element by element,
 * encrypts single objects through their string form, and decrypts stored strings.
 */
package com.brivenix.framework.hybrid.db;

import com.brivenix.framework.hybrid.utils.DES;

public class DbParamsConverter {

    public static String[] enCryptParam(String[] params) {
        if (params == null) {
            // A null array stays null, unlike the single-value overload, which returns "".
            return null;
        }
        final String[] result = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            result[i] = DES.getInstance().encrypt(params[i]);
        }
        return result;
    }

    public static String enCryptParam(Object param) {
        // Concatenating with "" turns the object into its toString text before encryption, so 42
        // is encrypted as "42".
        return param != null ? DES.getInstance().encrypt("" + param) : "";
    }

    public static String deCryptParam(String param) {
        return param != null ? DES.getInstance().decrypt(param) : "";
    }

}
