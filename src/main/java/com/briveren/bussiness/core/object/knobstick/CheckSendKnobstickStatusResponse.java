/*
 * Status reply for a sent knobstick: its id, notation and title, plus one ReceiverAgencyStatus per
 * receiving agency. JAXB binds it to XML and Jackson binds it to JSON. Only annotated fields reach
 * the XML, null fields are left out of the JSON, and unknown JSON keys are skipped on read instead
 * of causing a failure.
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
@XmlRootElement(name = "CheckSendKnobstickStatusResponse")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckSendKnobstickStatusResponse extends  AbstractMessageResponse{
	
	@JsonProperty("id")
	@XmlElement(name = "Id")
	String id;
	
	@JsonProperty("notation")
	@XmlElement(name = "Notation")
	String notation;
	
	@JsonProperty("title")
	@XmlElement(name = "Title")
	String title;
	
	/**
	 * In XML the entries sit inside one ReceiverAgenciesStatusResult wrapper, each as a
	 * ReceiverAgencyStatus element. In JSON the same list is a plain array under
	 * receiver_agencies_status_result, and a null list omits the key.
	 */
	@JsonProperty("receiver_agencies_status_result")
	@XmlElementWrapper(name = "ReceiverAgenciesStatusResult")
    @XmlElement(name = "ReceiverAgencyStatus")
	List<ReceiverAgencyStatus>  receiverAgencyStatus;
	
	/**
	 * Builds a one-line summary in which null fields and a null list print as "null". The list
	 * part relies on the list's own toString, which in turn calls each entry's toString.
	 */
	@Override
	public String toString(){
		 return new StringBuilder("CheckSendKnobstickStatusResponse [id=").append(id)
		            .append(", notation=").append(notation)
		            .append(", title=").append(title)
		            .append(", receiverAgencyStatus=").append(receiverAgencyStatus)
		            .append("]").toString();
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNotation() {
		return notation;
	}

	public void setNotation(String notation) {
		this.notation = notation;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ReceiverAgencyStatus> getReceiverAgencyStatus() {
		return receiverAgencyStatus;
	}

	public void setReceiverAgencyStatus(List<ReceiverAgencyStatus> receiverAgencyStatus) {
		this.receiverAgencyStatus = receiverAgencyStatus;
	}

}
