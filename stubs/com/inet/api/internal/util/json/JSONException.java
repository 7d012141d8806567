/*
 * Stand-in for the outside JSON library com.inet.api.internal.util.json (not public): the checked
 * exception its JSONObject/JSONArray declare. The work is handed on to org.json.
 */
package com.inet.api.internal.util.json;

public class JSONException extends Exception {

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
