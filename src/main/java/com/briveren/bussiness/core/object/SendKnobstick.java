/*
 * Extends Knobstick with a list of receiving agencies and a spam counter that starts at 0. It
 * keeps the inherited toString, so neither field appears in that output.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SendKnobstick extends Knobstick {
    List<KnobstickAgency> receivers;
    
    public List<KnobstickAgency> getReceivers() {
		return receivers;
	}

	public void setReceivers(List<KnobstickAgency> receivers) {
		this.receivers = receivers;
	}
	
	public Integer getSpam() {
		return spam;
	}

	public void setSpam(Integer spam) {
		this.spam = spam;
	}

	Integer spam = 0;

}
