package com.brivenix.lianlianpay;

import java.util.Map;
import java.util.TreeMap;

/**
 * A LianLian pay order: its fields by name, in name order, and the server's signature of them.
 */
public class PayOrder {
    /**
     * A TreeMap keeps fields sorted by name, and setting a name again replaces its value.
     */
    private final Map<String, String> fields = new TreeMap<>();

    public void set(String name, String value) {
        fields.put(name, value);
    }

    public void setSign(String sign) {
        // The signature is stored as an ordinary field named sign.
        fields.put("sign", sign);
    }

    public Map<String, String> getFields() {
        return fields;
    }
}
