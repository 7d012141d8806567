/*
 * Abstract base of the response messages that carries the request id. With access type NONE, only
 * annotated members are bound to XML, so a subclass field needs XmlElement to appear there.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class Message {

	@JsonProperty("request_id")
	@XmlElement(name = "RequestId")
	String requestId;
}
