/*
 * Builds a GET request to /knobstick-service/receive-knobsticks-by-center.xml asking
 * KnobstickService for ReceiveKnobsticks, with the caller's type as an extra parameter. The
 * constructor stores type before buildParameters runs so the map picks it up. Later setType or
 * withType calls change only the field, and the map keeps the old type until buildParameters runs
 * again.
 */
package com.briveren.api.request;

import com.briveren.api.service.Constants;
import com.briveren.api.utils.UniqueKeys;

import java.util.HashMap;

public class ReceiveKnobstickRequest extends ApiServiceRequest {
    private String type;

    public ReceiveKnobstickRequest(String type) {
        this.type = type;
        buildParameters();
        this.setHttpMethod(Constants.HTTP_METHOD_GET);
        this.setResourcePath("/knobstick-service/receive-knobsticks-by-center.xml");
        buildHeaders();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ReceiveKnobstickRequest withType(String type) {
        setType(type);
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ReceiveKnobstickRequest{");
        sb.append("type='").append(type).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public HashMap<String, String> buildParameters() {
        parameters = new HashMap<String, String>();
        parameters.put("Action", Constants.SERVICE_ACTION_RECEIVEKNOBSTICKS);
        parameters.put("Nonce", UniqueKeys.generateNonce());
        parameters.put("ServiceName", Constants.SERVICE_NAME_KNOBSTICK);
        parameters.put("Version", this.getVersion());
        // A null type is stored as a null value, which HashMap allows.
        parameters.put("type", type);
        return parameters;
    }
}
