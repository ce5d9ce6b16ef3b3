/*
 * Turns an object into a JSONObject by reflection. It takes each declared field name, calls the
 * matching public getter, and stores what it returns. If a getter returns a string that parses as
 * a JSON object, it is stored as a nested object instead of as text.
 */
package com.brivenix.framework.hybrid.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectTypeToValueUtils {
    /**
     * 根据属性名获取属性值
     */
    private static Object getFieldValueByName(String fieldName, Object o) {
        try {
            String firstLetter = fieldName.substring(0, 1).toUpperCase();
            // For example, the field "name" is read through "getName". A field without a public
            // no-argument getter yields null.
            String getter = "get" + firstLetter + fieldName.substring(1);
            Method method = o.getClass().getMethod(getter, new Class[]{});
            Object value = method.invoke(o, new Object[]{});
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * @param o 对象
     */
    private static String[] getFiledName(Object o) {
        Field[] fields = o.getClass().getDeclaredFields();
        String[] fieldNames = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Prints each field's type to standard output as it goes.
            System.out.println(fields[i].getType());
            fieldNames[i] = fields[i].getName();
        }
        return fieldNames;
    }

    /**
     * 对象转JSON
     */
    public static JSONObject objectTransformationToJSon(Object o) {


        String[] filedNames = getFiledName(o);
        JSONObject jo = new JSONObject();
        try {
            for (String fields : filedNames) {

                Object fieldValue = getFieldValueByName(fields, o);
                JSONObject j = null;
                try {
                    // A value that is not a String fails the cast here, which is caught, so it is
                    // stored as is.
                    j = new JSONObject((String) fieldValue);
                } catch (Exception e) {
                }
                if (j == null) {
                    // Android's JSONObject.put with a null value removes the key, so fields whose
                    // value is null are left out.
                    jo.put(fields, fieldValue);
                } else {
                    jo.put(fields, j);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;

    }
}
