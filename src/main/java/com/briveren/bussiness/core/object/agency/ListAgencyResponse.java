/*
 * Response that adds a list of Agency items to the common AbstractMessageResponse fields. JSON
 * writes the list under "list_agency_result", and XML writes a "ListAgencyResult" wrapper holding
 * one "Agency" element per item.
 */
package com.briveren.bussiness.core.object.agency;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ListAgencyResponse")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ListAgencyResponse extends AbstractMessageResponse {

	/**
	 * NON_NULL drops a null list from JSON, while an empty list is still written as an empty
	 * array.
	 */
	@JsonProperty("list_agency_result")
	@XmlElementWrapper(name = "ListAgencyResult")
	@XmlElement(name = "Agency")
	List<Agency> agencies;

	public List<Agency> getAgencies() {
		return agencies;
	}

	public void setAgencies(List<Agency> agencies) {
		this.agencies = agencies;
	}
}
