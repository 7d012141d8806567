/*
 * Error response with a code, message text and resource, plus the requestId inherited from
 * Message. Because access type is NONE, only the annotated fields are bound to XML, as Code,
 * Message, Resource and RequestId under an ErrorMessage root.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@XmlRootElement(name = "ErrorMessage")
class ErrorMessage extends Message {

	@JsonProperty("code")
	@XmlElement(name = "Code")
	String code;
	@JsonProperty("message")
	@XmlElement(name = "Message")
	String message;
	@JsonProperty("resource")
	@XmlElement(name = "Resource")
	String resource;

	/**
	 * Also sets requestId, which is declared in Message.
	 */
	ErrorMessage(String code, String message, String resource, String requestId) {
		this.code = code;
		this.message = message;
		this.resource = resource;
		this.requestId = requestId;
	}
}
