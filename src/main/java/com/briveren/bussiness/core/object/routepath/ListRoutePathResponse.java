/*
 * Reply carrying a list of RoutePath entries and a next hop. JAXB binds it to XML and Jackson
 * binds it to JSON, and null fields are left out of the JSON.
 */
package com.briveren.bussiness.core.object.routepath;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.briveren.bussiness.api.object.response.AbstractMessageResponse;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ListRoutePathResponse")
@XmlAccessorType(XmlAccessType.NONE)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ListRoutePathResponse extends AbstractMessageResponse {
	/**
	 * XML wraps every RoutePath element in one ListRoutePathResultResult element, while JSON
	 * writes a flat array under list_route_path_result. A null list omits the key, whereas an
	 * empty list produces an empty wrapper or array.
	 */
	@XmlElementWrapper(name = "ListRoutePathResultResult")
	@XmlElement(name = "RoutePath")
	@JsonProperty("list_route_path_result")
	List<RoutePath> routePaths;

	@XmlElement(name = "NextHop")
	@JsonProperty("next_hop")
	String nextHop;

	public List<RoutePath> getRoutePaths() {
		return routePaths;
	}

	public void setRoutePaths(List<RoutePath> routePaths) {
		this.routePaths = routePaths;
	}

	public String getNextHop() {
		return nextHop;
	}

	public void setNextHop(String nextHop) {
		this.nextHop = nextHop;
	}
}
