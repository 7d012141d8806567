/*
 * Wraps one Account for both XML, as element Account under root GetAccountResult, and JSON, under
 * key account. XmlAccessType.NONE makes JAXB bind only the annotated field, and a null account is
 * left out of JSON.
 */
package com.briveren.bussiness.api.object.account;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "GetAccountResult")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class GetAccountResult {

	@XmlElement(name = "Account")
	@JsonProperty(value = "account")
	Account account;

	public GetAccountResult() {
	}
}
