/*
 * Stand-in for the outside JSON library com.inet.api.internal.util.json (not public): a JSON array
 * with the members the project calls, handing the work on to org.json.
 */
package com.inet.api.internal.util.json;

public class JSONArray {

    final org.json.JSONArray json;

    public JSONArray(String source) throws JSONException {
        try {
            json = new org.json.JSONArray(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
