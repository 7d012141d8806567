/*
 * Carries one RequestSlotResult as the body of a message response, so that the same object can be
 * written or read as XML or JSON. The slot data itself sits one level lower, inside
 * RequestSlotResult.
 */
package com.briveren.bussiness.core.object.slot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Only annotated members are bound in XML, null fields are dropped from JSON output, and unknown
 * JSON keys are skipped when reading.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "RequestSlotResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestSlotResponse extends AbstractMessageResponse {

    /**
     * The same value goes by two names: the RequestSlotResult element in XML and the
     * request_slot_result key in JSON.
     */
    @JsonProperty(value = "request_slot_result")
    @XmlElement(name = "RequestSlotResult")
    RequestSlotResult slotResult;

    public RequestSlotResponse() {
    }

    public RequestSlotResult getSlotResult() {
        return slotResult;
    }

    public void setSlotResult(RequestSlotResult slotResult) {
        this.slotResult = slotResult;
    }
}
