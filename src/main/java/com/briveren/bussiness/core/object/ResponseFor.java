/*
 * Holds an organization id, sign number and promulgation date string in JSON form. Two static
 * create methods build it, one from each of two header ResponseFor types.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.esb.service.horae.util.Dates;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseFor {
	@JsonProperty("organ_id")
	String 		organId; 
	@JsonProperty("sign_number")
	String 		signNumber; 
	@JsonProperty("prom_date_str")
	String		promDateStr; 
	
	/**
	 * The code argument is stored as signNumber, so it is written under the key sign_number.
	 */
	public ResponseFor(String organId, String code, String promulgationDate) {
		this.organId = organId;
		this.signNumber = code;
		this.promDateStr = promulgationDate;
	}
	
	/**
	 * Stores the promulgation date as given. A null argument throws NullPointerException.
	 */
	static ResponseFor create(com.briveren.edxml.header.ResponseFor  responseFor){
		return new ResponseFor(responseFor.getOrganId(), responseFor.getCode(), responseFor.getPromulgationDate());
	}

	static ResponseFor create(com.briveren.xml.base.header.ResponseFor  responseFor){
		// Passes the promulgation date through Dates.shortDate before storing it, unlike the edxml
		// overload, which stores the value unchanged.
		return new ResponseFor(responseFor.getOrganId(), responseFor.getCode(), Dates.shortDate(responseFor.getPromulgationDate()));
	}
	
}
