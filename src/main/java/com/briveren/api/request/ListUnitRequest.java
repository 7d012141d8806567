/*
 * Builds a GET request to /unit-service/list-units.xml whose parameters name the ListUnits action
 * on UnitService, with a fresh Nonce and the inherited version.
 */
package com.briveren.api.request;

import com.briveren.api.service.Constants;
import com.briveren.api.utils.UniqueKeys;

import java.util.HashMap;

/**
 * Lists every unit. The service answers it only for a caller holding a session token.
 */
public final class ListUnitRequest extends ApiServiceRequest {

    public ListUnitRequest() {
        buildParameters();
        this.setHttpMethod(Constants.HTTP_METHOD_GET);
        this.setResourcePath("/unit-service/list-units.xml");
        buildHeaders();
    }

    @Override
    public HashMap<String, String> buildParameters() {
        parameters = new HashMap<String, String>();
        // The action is a literal here because Constants defines no ListUnits entry, so edits to
        // Constants do not reach this value.
        parameters.put("Action", "ListUnits");
        parameters.put("Nonce", UniqueKeys.generateNonce());
        parameters.put("ServiceName", Constants.SERVICE_NAME_UNIT);
        parameters.put("Version", this.getVersion());
        return parameters;
    }
}
