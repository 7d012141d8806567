/*
 * Builds a signed POST to the agency service's get-agency path. It carries only the Action, nonce,
 * service name and version parameters.
 */
package com.briveren.api.request;

import com.briveren.api.utils.UniqueKeys;

import java.util.HashMap;

public final class GetAgencyRequest extends ApiServiceRequest {

    public GetAgencyRequest(String type) {
        buildParameters();
        setHttpMethod("POST");
        setResourcePath("/agency-service/get-agency.xml");
        buildHeaders();
    }

    @Override
    public HashMap<String, String> buildParameters() {
        // Each call draws a new nonce. Parameters rebuilt after construction therefore need a
        // following buildHeaders so the signature covers the new value.
        String noce = UniqueKeys.generateNonce();
        parameters = new HashMap<>();
        parameters.put("Action", "GetAgency");
        parameters.put("Nonce", noce);
        parameters.put("ServiceName", "AgencyService");
        parameters.put("Version", getVersion());
        return parameters;
    }
}
