/*
 * Mutable holder that pairs a next-hop value with a maximum hop count and a name. The constructor
 * sets all three fields, each field has a setter that replaces it, and toString prints all three.
 */
package com.miverex.redis;

public class NextHop {
	
	private String nextHop;
	private int maxHop;
	private String name;
	
	public NextHop(String nextHop, int maxHop, String name) {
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
	public int getMaxHop() {
		return maxHop;
	}
	public void setMaxHop(int maxHop) {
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
