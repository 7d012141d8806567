/*
 * Builds a GET request for the agency list at /agency-service/list-agency.xml, carrying Action
 * ListAgency, ServiceName AgencyService, a fresh Nonce and the inherited version as parameters.
 */
package com.briveren.api.request;

import com.briveren.api.service.Constants;
import com.briveren.api.utils.UniqueKeys;

import java.util.HashMap;

public final class ListAgencyRequest extends ApiServiceRequest {
    public ListAgencyRequest(String type) {
        buildParameters();
        this.setHttpMethod(Constants.HTTP_METHOD_GET);
        this.setResourcePath("/agency-service/list-agency.xml");
        buildHeaders();
    }
    @Override
    public HashMap<String, String> buildParameters() {
        // Each call replaces the whole map, so a new Nonce is drawn every time it runs.
        parameters = new HashMap<String, String>();
        parameters.put("Action", Constants.SERVICE_ACTION_LISTAGENCY);
        parameters.put("Nonce", UniqueKeys.generateNonce());
        parameters.put("ServiceName", Constants.SERVICE_NAME_AGENCYSERVICE);
        parameters.put("Version", this.getVersion());
        return parameters;
    }
}
