/*
 * Reply listing the knobsticks returned to a receiver, bound to XML by JAXB and to JSON by
 * Jackson. Null fields are dropped from JSON and unknown JSON keys are ignored on read.
 */
package com.briveren.bussiness.core.object.knobstick;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "ReceiveKnobstickResponse")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceiveKnobstickResponse extends  AbstractMessageResponse{

	/**
	 * XML nests each Knobstick element inside one ReceiveKnobstickResult wrapper, while JSON
	 * writes a flat array under receive_knobstick_result. A null list omits the key entirely,
	 * which differs from an empty list.
	 */
	@JsonProperty("receive_knobstick_result")
    @XmlElementWrapper(name = "ReceiveKnobstickResult")
    @XmlElement(name = "Knobstick")
	List<Knobstick>  knobsticks;

	public List<Knobstick> getKnobsticks() {
		return knobsticks;
	}

	public void setKnobsticks(List<Knobstick> knobsticks) {
		this.knobsticks = knobsticks;
	}
	
}
