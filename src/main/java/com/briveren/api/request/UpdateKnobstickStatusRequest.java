/*
 * Builds a POST request that sets a knobstick's status, putting the id into the resource path and
 * the status name into the parameters for Action UpdateKnobstickStatus on KnobstickService. The
 * constructor sets both fields before buildParameters runs. The setters and with-methods change
 * fields only, so the path and parameters keep the old id and status until they are rebuilt.
 */
package com.briveren.api.request;

import com.briveren.api.service.Constants;
import com.briveren.api.utils.UniqueKeys;

import java.util.HashMap;

public class UpdateKnobstickStatusRequest extends ApiServiceRequest {
    private String knobstickId;
    private KnobstickStatus status;

    /**
     * Example: id 42 and processing give the path
     * /knobstick-service/42/update-knobstick-status.xml and the status parameter processing.
     */
    public UpdateKnobstickStatusRequest(String knobstickId, KnobstickStatus status) {
        this.knobstickId = knobstickId;
        this.status = status;
        buildParameters();
        this.setHttpMethod(Constants.HTTP_METHOD_POST);
        this.setResourcePath("/knobstick-service/" + knobstickId + "/update-knobstick-status.xml");
        buildHeaders();
    }

    public String getKnobstickId() {
        return knobstickId;
    }

    public void setKnobstickId(String knobstickId) {
        this.knobstickId = knobstickId;
    }

    public UpdateKnobstickStatusRequest withKnobstickId(String knobstickId) {
        setKnobstickId(knobstickId);
        return this;
    }

    public KnobstickStatus getStatus() {
        return status;
    }

    public void setStatus(KnobstickStatus status) {
        this.status = status;
    }

    public UpdateKnobstickStatusRequest withStatus(KnobstickStatus status) {
        setStatus(status);
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UpdateKnobstickStatusRequest{");
        sb.append("knobstickId='").append(knobstickId).append('\'');
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public HashMap<String, String> buildParameters() {
        parameters = new HashMap<String, String>();
        parameters.put("Action", Constants.SERVICE_ACTION_UPDATEKNOBSTICKSTATUS);
        parameters.put("Nonce", UniqueKeys.generateNonce());
        parameters.put("ServiceName", Constants.SERVICE_NAME_KNOBSTICK);
        // A null status throws NullPointerException here, so the constructor needs a non-null
        // status.
        parameters.put("status", status.name());
        parameters.put("Version", this.getVersion());
        return parameters;
    }

    /**
     * The constants are lowercase, and name() sends them exactly as declared.
     */
    public static enum KnobstickStatus {
        initial, processing, fail, done
    }

}
