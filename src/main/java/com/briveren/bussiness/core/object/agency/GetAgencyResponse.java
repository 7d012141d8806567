/*
 * Response envelope that carries one GetAgencyResult, written to XML by JAXB or to JSON by
 * Jackson. In XML only annotated members are bound, and in JSON a null result is left out rather
 * than written as null.
 */
package com.briveren.bussiness.core.object.agency;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetAgencyResponse")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class GetAgencyResponse extends AbstractMessageResponse {
	/**
	 * Nested as a GetAgencyResult element in XML and under get_agency_result in JSON.
	 */
	@XmlElement(name = "GetAgencyResult")
	@JsonProperty("get_agency_result")
	GetAgencyResult agencyResult;

	public GetAgencyResult getAgencyResult() {
		return agencyResult;
	}

	public void setAgencyResult(GetAgencyResult agencyResult) {
		this.agencyResult = agencyResult;
	}
}
