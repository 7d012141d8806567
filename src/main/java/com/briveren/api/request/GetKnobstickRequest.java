/*
 * Builds a signed POST that fetches one knobstick. Its id is embedded in the resource path rather
 * than sent as a parameter.
 */
package com.briveren.api.request;

import com.briveren.api.utils.UniqueKeys;

import java.util.HashMap;

public class GetKnobstickRequest extends ApiServiceRequest {

    private String knobstickId;

    public GetKnobstickRequest(String knobstickId) {
        this.knobstickId = knobstickId;
        
        buildParameters();
        setHttpMethod("POST");
        // For example, id "42" yields "/knobstick-service/42/get-knobstick.xml". The id is
        // concatenated as given.
        setResourcePath("/knobstick-service/" + knobstickId + "/get-knobstick.xml");
        buildHeaders();
    }

    public String getKnobstickId() {
        return knobstickId;
    }

    /**
     * Updates only the field. The path and signature keep the constructor's id until both are
     * reset and rebuilt.
     */
    public void setKnobstickId(String knobstickId) {
        this.knobstickId = knobstickId;
    }

    public GetKnobstickRequest withKnobstickId(String knobstickId) {
        setKnobstickId(knobstickId);
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetKnobstickRequest{");
        sb.append("knobstickId='").append(knobstickId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Version comes from the properties-file value through getVersion, and each call draws a new
     * nonce.
     */
    @Override
    public HashMap<String, String> buildParameters() {
        String noce = UniqueKeys.generateNonce();
        parameters = new HashMap<>();
        parameters.put("Action", "GetKnobstick");
        parameters.put("Nonce", noce);
        parameters.put("ServiceName", "KnobstickService");
        parameters.put("Version", getVersion());
        return parameters;
    }
}
