/*
 * Thin wrapper that holds one ReplyStatus, giving it a ReplyStatus element in XML and a
 * reply_status key in JSON beneath SendStatusResponse.
 */
package com.briveren.bussiness.core.object.status;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The StatusResult root name applies only when this object is marshalled on its own.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "StatusResult")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
class SendStatusResult {
    @JsonProperty(value = "reply_status")
    @XmlElement(name = "ReplyStatus")
    ReplyStatus replyStatus;

    public SendStatusResult() {
    }
}
