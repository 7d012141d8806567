/*
 * Registration reply holding one Message outcome, which stays SUCCESS until code in the same
 * package assigns the field.
 */
package com.briveren.bussiness.core.object.center;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlElement;

public class RegistCenterResponse {

	@XmlElement(name = "Message")
	@JsonProperty("message")
	Message message = Message.SUCCESS;

}
