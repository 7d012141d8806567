/*
 * Builds the GET request that unsubscribes the agency with the given code through the unit
 * service; the constructor fills in the parameters, method and path first, then the headers.
 */
package com.briveren.api.request;

import com.briveren.api.service.Constants;
import com.briveren.api.utils.UniqueKeys;

import java.util.HashMap;

public class UnsubscribeAgencyRequest extends ApiServiceRequest {
    private String code;

    public UnsubscribeAgencyRequest(String code) {
        this.code = code;
        // Runs after code is stored, since the map takes code from the field; a null code goes in
        // as a null value, which the signer's query string writes as an empty "code=".
        buildParameters();
        this.setHttpMethod(Constants.HTTP_METHOD_GET);
        this.setResourcePath("/unit-service/unsubscribe.xml");
        buildHeaders();
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UnsubscribeAgencyRequest{");
        sb.append("code='").append(code).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public HashMap<String, String> buildParameters() {
        parameters = new HashMap<>();
        parameters.put("Action", Constants.SERVICE_ACTION_UNSUBSCRIBEAGENCY);
        // Each call replaces the whole map and draws a new nonce, so two calls never give the same
        // parameters.
        parameters.put("Nonce", UniqueKeys.generateNonce());
        parameters.put("ServiceName", Constants.SERVICE_NAME_UNIT);
        parameters.put("code", code);
        parameters.put("Version", getVersion());
        return parameters;
    }
}
