/*
 * Builds a signed POST that requests a slot of a given type from the slot service. The type is
 * sent as a query parameter.
 */
package com.briveren.api.request;

import com.briveren.api.utils.UniqueKeys;

import java.util.HashMap;

public class GetSlotRequest extends ApiServiceRequest {

    private String type;

    public GetSlotRequest(String type) {
        // type must be assigned before buildParameters, which copies it into the map. A null type
        // becomes a null map value.
        this.type = type;
        
        buildParameters();
        setHttpMethod("POST");
        setResourcePath("/slot-service/request-slot-by-center.xml");
        buildHeaders();
    }

    public String getType() {
        return type;
    }

    /**
     * Changing type later leaves the parameters and signature unchanged until buildParameters and
     * buildHeaders run again.
     */
    public void setType(String type) {
        this.type = type;
    }

    public GetSlotRequest withType(String type) {
        setType(type);
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetSlotRequest{");
        sb.append("type='").append(type).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Replaces the whole map with a new nonce on each call. The version comes from the properties
     * file through getVersion.
     */
    @Override
    public HashMap<String, String> buildParameters() {
        String noce = UniqueKeys.generateNonce();
        parameters = new HashMap<>();
        parameters.put("Action", "RequestSlot");
        parameters.put("Nonce", noce);
        parameters.put("ServiceName", "SlotService");
        parameters.put("type", type);
        parameters.put("Version", getVersion());        
        return parameters;
    }
}
