/*
 * Wraps a HashMap of string pairs behind the raw Map interface and turns it into a form body: all
 * Map methods delegate to params, add fills it fluently, and toBytes calls encode to join the
 * pairs and returns the result as UTF-8 bytes.
 */
package com.evtaria.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class FormData implements Map {
    /**
     * This single map backs every Map method, and HashMap order decides the order of pairs in the
     * encoded output, not insertion order.
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    public final String get(Object key) {
        return params.get(key);
    }

    @Override
    public final String put(Object key, Object value) {
        // The casts make a non-String key or value fail here with ClassCastException instead of
        // later during encoding.
        return params.put((String) key, (String) value);
    }

    @Override
    public final String remove(Object key) {
        return params.remove(key);
    }

    @Override
    public final void clear() {
        params.clear();
    }

    @Override
    public final boolean containsKey(Object key) {
        return params.containsKey(key);
    }

    @Override
    public final boolean containsValue(Object val) {
        return params.containsValue(val);
    }

    @Override
    public final Set<Entry<String, String>> entrySet() {
        return params.entrySet();
    }

    @Override
    public final boolean isEmpty() {
        return params.isEmpty();
    }

    @Override
    public final Set<String> keySet() {
        return params.keySet();
    }

    @Override
    public final void putAll(Map map) {
        params.putAll(map);
    }

    @Override
    public final int size() {
        return params.size();
    }

    @Override
    public final Collection<String> values() {
        return params.values();
    }

    /**
     * Returns this so calls can be chained, e.g. new FormData().add("a", "1").add("b", "x y").
     */
    public final FormData add(String key, String val) {
        params.put(key, val);
        return this;
    }

    /**
     * Joins pairs with "&" and writes a null value as the bare key with no "=", so {a:"1", b:null}
     * gives "a=1&b" in hash order; only values pass through URLEncoder, so "x y" becomes "x+y"
     * while keys are written unchanged.
     */
    private String encode() {
        StringBuilder encoded = new StringBuilder();
        for (String key : params.keySet()) {
            if (encoded.length() > 0) {
                encoded.append("&");
            }
            encoded.append(key);
            String value = params.get(key);
            if (value != null) {
                encoded.append("=");
                try {
                    // UTF-8 is a charset every Java platform must support, so this catch is not
                    // reached in practice.
                    encoded.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return encoded.toString();
    }

    /**
     * Would return null only if UTF-8 were unavailable, which the platform's required charsets
     * rule out.
     */
    public final byte[] toBytes() {
        byte[] bytes = null;
        try {
            bytes = encode().getBytes("UTF-8");
        } catch (UnsupportedEncodingException exc) {
            exc.printStackTrace();
        }
        return bytes;
    }
}
