/*
 * Stateless helpers: one copies a JSON object's top-level entries into a string map, the other
 * prefixes a name with the app's package to form a broadcast action.
 */
package com.evtaria.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * Values go through optString, so numbers come back as text, and the HashMap keeps no key
     * order.
     */
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    /**
     * The broadcast action of that name in the app's package
     */
    public static String buildAction(Context context, String name) {
        return context.getPackageName() + "." + name;
    }
}
