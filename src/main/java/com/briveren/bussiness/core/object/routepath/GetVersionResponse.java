/*
 * Reply reporting a version number and a next hop, serialized to XML as a GetVersionRespone root
 * and to JSON with null fields dropped.
 */
package com.briveren.bussiness.core.object.routepath;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "GetVersionRespone")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class GetVersionResponse extends AbstractMessageResponse {

	/**
	 * This is a primitive int, so JSON and XML always carry it, as 0 when it was never set.
	 * NON_NULL can only omit a null nextHop, so callers cannot tell an unset version from version
	 * 0.
	 */
	@XmlElement(name = "Version")
	@JsonProperty("version")
	int version;
	
	@XmlElement(name = "NextHop")
	@JsonProperty("next_hop")
	String nextHop;
	
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getNextHop() {
		return nextHop;
	}

	public void setNextHop(String nextHop) {
		this.nextHop = nextHop;
	}

}
