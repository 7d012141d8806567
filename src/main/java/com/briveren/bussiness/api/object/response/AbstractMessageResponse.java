/*
 * Base for message responses, carrying the response metadata; it is bound as "response_metadata"
 * in JSON and "ResponseMetadata" in XML, and left out of JSON when null.
 */
package com.briveren.bussiness.api.object.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class AbstractMessageResponse implements Response{

    @JsonProperty(value = "response_metadata")
    @XmlElement(name = "ResponseMetadata")
    ResponseJsonMetadata responseMetadata;

    /**
     * The field is package-private, so subclasses in other packages, such as GetAccountResponse,
     * must set it through here.
     */
    public void setResponseMetadata(final ResponseJsonMetadata responseMetadata) {
        this.responseMetadata = responseMetadata;
    }
}
