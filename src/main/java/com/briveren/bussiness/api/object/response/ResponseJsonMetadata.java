/*
 * Carries one request identifier for a response. JSON names it "request_id" and XML a "RequestId"
 * element, and NON_NULL inclusion drops it from JSON output when it is unset.
 */
package com.briveren.bussiness.api.object.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Under XmlAccessType.NONE, JAXB binds only members that carry XML annotations, so a new field
 * needs its own XmlElement to appear in XML.
 */
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseJsonMetadata {

    @JsonProperty(value = "request_id")
    @XmlElement(name = "RequestId")
    String requestId;

    public ResponseJsonMetadata() {
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
