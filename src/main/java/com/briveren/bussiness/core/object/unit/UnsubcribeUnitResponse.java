/*
 * Holds a single message text, written to XML as a Message element under the
 * UnsubcribeUnitResponse root and to JSON as message.
 */
package com.briveren.bussiness.core.object.unit;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "UnsubcribeUnitResponse")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UnsubcribeUnitResponse {

    /**
     * JsonInclude NON_NULL on the class drops this key when the message is null, so an unset
     * response serializes to an empty JSON object.
     */
    @XmlElement(name = "Message")
    @JsonProperty(value = "message")
    String message;

    public UnsubcribeUnitResponse() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
