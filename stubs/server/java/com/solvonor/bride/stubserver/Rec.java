package com.solvonor.bride.stubserver;

import java.util.LinkedHashMap;

/** One stored record (user, file, album, ...) or one JSON object of a reply; keeps key order. */
final class Rec extends LinkedHashMap<String, Object> {

    Rec(Object... keysAndValues) {
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    Rec with(String key, Object value) {
        put(key, value);
        return this;
    }

    /** The value as text, or null when unset. */
    String s(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    boolean is(String key, String value) {
        return value != null && value.equals(s(key));
    }

    /** A copy holding just these keys (unset ones as null), in this order. */
    Rec pick(String... keys) {
        Rec r = new Rec();
        for (String k : keys) r.put(k, get(k));
        return r;
    }
}
