/*
 * Holds one next-hop entry read from a destination hash, with its max hop and a display name, so
 * entries can be sorted and written out as XML.
 */
package com.miverex.redis.routepath;

public class NextHop {
	private String nextHop;
	private String maxHop;
	private String name;

	/**
	 * Values are stored as given; the name is empty when no center id was found.
	 */
	public NextHop(String nextHop, String maxHop, String name) {
		super();
		this.nextHop = nextHop;
		this.maxHop = maxHop;
		this.name = name;
	}

	public String getNextHop() {
		return nextHop;
	}

	public void setNextHop(String nextHop) {
		this.nextHop = nextHop;
	}

	public String getMaxHop() {
		return maxHop;
	}

	public void setMaxHop(String maxHop) {
		this.maxHop = maxHop;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "NextHop [nextHop=" + nextHop + ", maxHop=" + maxHop + ", name=" + name + "]";
	}

}
