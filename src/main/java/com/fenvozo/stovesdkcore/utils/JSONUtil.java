/*
 * Converts one level of a JSON object into an Android Bundle, with one entry per key under the
 * same key.
 */
package com.fenvozo.stovesdkcore.utils;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONObject;

public class JSONUtil {
    /**
     * Copies each value under its key with its own type; nested objects and arrays go in as
     * their JSON text.
     */
    public static Bundle getJsonToBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            // Numbers keep the Java type that org.json parsed them as. For example,
            // {"n":1,"big":5000000000,"ok":true,"o":{"a":1}} gives int n, long big, boolean ok and
            // String o holding {"a":1}.
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value != JSONObject.NULL) {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }
}
