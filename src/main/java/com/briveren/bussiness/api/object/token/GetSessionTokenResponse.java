/*
 * Response envelope that carries one GetSessionTokenResult, bound as "GetSessionTokenResult" in
 * XML and "get_session_token_result" in JSON. XmlAccessType.NONE makes JAXB bind only annotated
 * members, and a null result is left out of the JSON.
 */
package com.briveren.bussiness.api.object.token;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "GetSessionTokenResponse")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class GetSessionTokenResponse extends AbstractMessageResponse {
	
	/**
	 * The field name differs from both wire names, so renaming the field does not change the XML
	 * or JSON shape.
	 */
	@JsonProperty(value = "get_session_token_result")
	@XmlElement(name = "GetSessionTokenResult")
	GetSessionTokenResult sessionTokenResult;

	//---------------------------------------------------------------------
	// GETTER
	//---------------------------------------------------------------------
	public GetSessionTokenResult getSessionTokenResult() {
		return sessionTokenResult;
	}

	//---------------------------------------------------------------------
	// SETTER
	//---------------------------------------------------------------------
	public void setSessionTokenResult(GetSessionTokenResult sessionTokenResult) {
		this.sessionTokenResult = sessionTokenResult;
	}	
	
}
