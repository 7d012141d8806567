/*
 * Stand-in for the outside JSON library com.inet.api.internal.util.json (not public): a JSON object
 * with the members the project calls, handing the work on to org.json.
 */
package com.inet.api.internal.util.json;

public class JSONObject {

    final org.json.JSONObject json;

    public JSONObject() {
        json = new org.json.JSONObject();
    }

    public JSONObject put(String key, Object value) throws JSONException {
        try {
            json.put(key, unwrap(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).json;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).json;
        }
        return value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
