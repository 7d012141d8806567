/*
 * Response message carrying a SendStatusResult, under the XML root StatusResponse and the JSON key
 * send_status_result.
 */
package com.briveren.bussiness.core.object.status;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "StatusResponse")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class SendStatusResponse extends AbstractMessageResponse {

    /**
     * When the result is nested here, this XML element name, SendStatusResult, is used in place of
     * the StatusResult root name declared on the result class.
     */
    @JsonProperty(value = "send_status_result")
    @XmlElement(name = "SendStatusResult")
    SendStatusResult statusResult;

    public SendStatusResponse() {
    }
}
