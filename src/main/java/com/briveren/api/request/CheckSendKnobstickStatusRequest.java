/*
 * Builds a signed GET that asks for the status of one sent knobstick. The knobstick id goes into
 * the resource path, not the parameters.
 */
package com.briveren.api.request;

import com.briveren.api.utils.UniqueKeys;

import java.util.HashMap;

public class CheckSendKnobstickStatusRequest extends ApiServiceRequest {

    private String knobstickId;

    /**
     * The id is fixed into the path at construction; for example, id "k1" gives
     * "/knobstick-service/k1/status.xml".
     */
    public CheckSendKnobstickStatusRequest(String knobstickId) {
        this.knobstickId = knobstickId;

        buildParameters();
        setHttpMethod("GET");
        setResourcePath("/knobstick-service/" + knobstickId + "/status.xml");
        buildHeaders();
    }

    public String getKnobstickId() {
        return knobstickId;
    }

    /**
     * Updates only the field. The path and signature keep the old id until setResourcePath and
     * buildHeaders are called again.
     */
    public void setKnobstickId(String knobstickId) {
        this.knobstickId = knobstickId;
    }

    public CheckSendKnobstickStatusRequest withKnobstickId(String knobstickId) {
        setKnobstickId(knobstickId);
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CheckSendKnobstickStatusRequest{");
        sb.append("knobstickId='").append(knobstickId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Each call takes a nonce from UniqueKeys.generateNonce and replaces the whole parameter map.
     * Version comes from getVersion, which holds the properties-file value.
     */
    @Override
    public HashMap<String, String> buildParameters() {
        String noce = UniqueKeys.generateNonce();
        parameters = new HashMap<>();
        parameters.put("Action", "CheckSendKnobstickStatus");
        parameters.put("Nonce", noce);
        parameters.put("ServiceName", "KnobstickService");
        parameters.put("Version", getVersion());
        return parameters;
    }
}
