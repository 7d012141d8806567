/*
 * Pairs a next-hop string with a version number.
 */
package com.briveren.esb.model;

public class RoutePathCenter {
	private String nextHop;
	private int version;

	/**
	 * There is no no-argument constructor, so every instance starts with both values set.
	 */
	public RoutePathCenter(String nexthop, int version) {
		
		this.nextHop = nexthop;
		this.version = version;
	
	}

	public String getNextHop() {
		return nextHop;
	}

	public void setNextHop(String nextHop) {
		this.nextHop = nextHop;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
