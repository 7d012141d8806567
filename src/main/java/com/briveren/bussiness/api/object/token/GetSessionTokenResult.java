/*
 * Wrapper holding a single Credentials object, bound as "Credentials" in XML and "credentials" in
 * JSON; it sits inside GetSessionTokenResponse.
 */
package com.briveren.bussiness.api.object.token;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "GetSessionTokenResult")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class GetSessionTokenResult {
	
	/**
	 * With XmlAccessType.NONE only this annotated field is bound, so JAXB ignores the accessors
	 * below; a null value is omitted from JSON.
	 */
	@XmlElement(name = "Credentials")
	@JsonProperty(value = "credentials")
	Credentials credentials;

	//---------------------------------------------------------------------
	// GETTER
	//---------------------------------------------------------------------
	public Credentials getCredentials() {
		return credentials;
	}

	//---------------------------------------------------------------------
	// SETTER
	//---------------------------------------------------------------------
	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}	
	
}
