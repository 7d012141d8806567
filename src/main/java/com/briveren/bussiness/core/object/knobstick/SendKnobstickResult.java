/*
 * Single-field holder that places a Knobstick under the Knobstick element in XML and the knobstick
 * key in JSON, and serves as the body of SendKnobstickResponse.
 */
package com.briveren.bussiness.core.object.knobstick;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root name KnobstickResult applies only when this object is marshalled alone. Nested in
 * SendKnobstickResponse, it appears as SendKnobstickResult instead.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "KnobstickResult")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class SendKnobstickResult {

	@JsonProperty("knobstick")
    @XmlElement(name = "Knobstick")
	Knobstick  knobstick;

	public Knobstick getKnobstick() {
		return knobstick;
	}

	public void setKnobstick(Knobstick knobstick) {
		this.knobstick = knobstick;
	}
	
}
