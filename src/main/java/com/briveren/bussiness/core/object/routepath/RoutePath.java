/*
 * One routing entry holding a destination, a next hop and a maximum hop count, as an XML RoutePath
 * element or a JSON object.
 */
package com.briveren.bussiness.core.object.routepath;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "RoutePath")
@XmlAccessorType(XmlAccessType.NONE)
public class RoutePath {
	@XmlElement(name = "Destination")
	@JsonProperty("destination")
	String destination;

	@XmlElement(name = "NextHop")
	@JsonProperty("next_hop")
	String nextHop;

	@XmlElement(name = "MaxHop")
	@JsonProperty("max_hop")
	int maxHop = 0;

	/**
	 * For example, destination "a", nextHop "b" and maxHop 3 give Unit: { destination:
	 * 'a',nextHop: 'b',maxHop: '3'} followed by a trailing space.
	 */
	@Override
	public String toString() {
		return "Unit: { destination: '" + destination + "',nextHop: '" + nextHop + "',maxHop: '" + maxHop + "'} ";
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getNextHop() {
		return nextHop;
	}

	public void setNextHop(String nextHop) {
		this.nextHop = nextHop;
	}

	public int getMaxHop() {
		return maxHop;
	}

	public void setMaxHop(int maxHop) {
		this.maxHop = maxHop;
	}

}
