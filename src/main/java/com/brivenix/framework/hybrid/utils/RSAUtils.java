package com.brivenix.framework.hybrid.utils;

import com.brivenix.framework.basiclibrary.utils.RSA;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;

/**
 * Opens a value the server encrypted section by section with its private key (the module md5 of
 * an update json), with the public key of config.xml.
 */
public class RSAUtils {

    /**
     * Reads rsa_modulus and rsa_exponent from the config on every call. Any failure in decryption
     * is thrown to the caller.
     */
    public static String RSADecodeSection(String data) throws Exception {
        return RSA.decryptByPublicKey(data, RSA.getPublicKey(JwnConfigMgr.getConfig("rsa_modulus"),
                JwnConfigMgr.getConfig("rsa_exponent")));
    }
}
