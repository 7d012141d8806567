package com.briveren.api.request;

import java.util.HashMap;

/**
 * Defines only an empty parameter map; no action, nonce, HTTP method or resource path is set in
 * this class.
 */
public final class ListUnitRequest extends ApiServiceRequest {
    @Override
    public HashMap<String, String> buildParameters() {
        parameters = new HashMap<String, String>();
        return parameters;
    }
}
