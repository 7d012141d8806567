/*
 * Holds one request parameter as a mutable Map.Entry: the key is fixed at construction, while the
 * value may be null and can be replaced later.
 */
package com.briveren.esb.service.horae.auth;

import java.util.Map;

/**
 * One request parameter: a key and its (possibly absent) value.
 */
public final class Parameter implements Map.Entry<String, String> {

    private final String key;

    private String value;

    public Parameter(final String key) {
        this(key, null);
    }

    public Parameter(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * Returns the value held before the change, as the Map.Entry contract expects.
     */
    @Override
    public String setValue(final String value) {
        final String old = this.value;
        this.value = value;
        return old;
    }

    /**
     * An absent value prints as null, so key "a" with no value gives "a=null".
     */
    @Override
    public String toString() {
        return key + "=" + value;
    }
}
