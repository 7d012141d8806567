/*
 * Reports one receiving agency's state: its code, name, a status string and a receive time, bound
 * to JSON and to the "ReceiverAgencyStatus" XML root. JSON keys are lowercase and XML element
 * names are capitalized, and null fields are left out of JSON.
 */
package com.briveren.bussiness.core.object.knobstick;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.JsonDateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JsonDateSerializer;
import com.briveren.esb.service.horae.domain.serializer.XmlDateAdapter;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Under XmlAccessType.NONE the accessors play no part in XML; a field without XmlElement would not
 * appear there.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "ReceiverAgencyStatus")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReceiverAgencyStatus {

	@JsonProperty("code")
	@XmlElement(name = "Code")
	String code;

	@JsonProperty("name")
	@XmlElement(name = "Name")
	String name;

	/**
	 * status is free text; this class checks no set of allowed values.
	 */
	@JsonProperty("status")
	@XmlElement(name = "Status")
	String status;

	/**
	 * Uses the same JSON serializer, JSON deserializer and XML adapter as the expiration in
	 * Credentials, so both dates share one text format in each encoding.
	 */
	@JsonSerialize(using = JsonDateSerializer.class)
	@JsonDeserialize(using = JsonDateDeserializer.class)
	@XmlJavaTypeAdapter(XmlDateAdapter.class)
	@JsonProperty("receive_at")
	@XmlElement(name = "ReceiveAt")
	Date receiveAt;

	public ReceiverAgencyStatus() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getReceiveAt() {
		return receiveAt;
	}

	public void setReceiveAt(Date receiveAt) {
		this.receiveAt = receiveAt;
	}

	@Override
	public String toString() {
		return "ReceiverAgencyStatus{code='" + code + "', name='" + name + "', status='" + status + "', receiveAt=" + receiveAt + "}";
	}
}
