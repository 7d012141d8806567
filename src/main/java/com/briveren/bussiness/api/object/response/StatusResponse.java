/*
 * Adds a status string to the fields of AbstractMessageResponse and is the "StatusResponse" XML
 * root. JSON uses the lowercase "status" key and XML a "Status" element, and a null status is left
 * out of JSON.
 */
package com.briveren.bussiness.api.object.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With XmlAccessType.NONE the getter and setter play no part in XML; only the annotated field is
 * written.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "StatusResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StatusResponse extends AbstractMessageResponse {

    @JsonProperty(value = "status")
    @XmlElement(name = "Status")
    String status;

    public StatusResponse() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
