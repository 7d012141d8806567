/*
 * Holds a single Agency for GetAgencyResponse to wrap, under the Agency element in XML and the
 * agency key in JSON.
 */
package com.briveren.bussiness.core.object.agency;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetAgencyResult")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class GetAgencyResult {
	/**
	 * A null agency is dropped from JSON output because of NON_NULL.
	 */
	@XmlElement(name = "Agency")
	@JsonProperty("agency")
	Agency agency;

	public Agency getAgency() {
		return agency;
	}

	public void setAgency(Agency agency) {
		this.agency = agency;
	}

}
