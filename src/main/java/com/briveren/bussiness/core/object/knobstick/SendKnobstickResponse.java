/*
 * Reply to a send request that wraps one SendKnobstickResult, which in turn holds the Knobstick.
 * JAXB binds only annotated members, while Jackson drops nulls and skips unknown keys.
 */
package com.briveren.bussiness.core.object.knobstick;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The XML root tag is KnobstickResponse rather than the class name, so XML consumers must expect
 * that tag when this object is marshalled on its own.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "KnobstickResponse")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SendKnobstickResponse extends AbstractMessageResponse {

	@JsonProperty("send_knobstick_result")
	@XmlElement(name = "SendKnobstickResult")
	SendKnobstickResult knobstickResult;

	public SendKnobstickResult getKnobstickResult() {
		return knobstickResult;
	}

	public void setKnobstickResult(SendKnobstickResult knobstickResult) {
		this.knobstickResult = knobstickResult;
	}

}
