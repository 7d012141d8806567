/*
 * Mutable route entry holding an id, a next hop, a destination and a max_hop count.
 */
package com.briveren.esb.model;

public class RoutePath {
	private String id;
	private String next_hop;
	private String destination;
	private int max_hop;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNext_hop() {
		return next_hop;
	}
	public void setNext_hop(String next_hop) {
		this.next_hop = next_hop;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public int getMax_hop() {
		return max_hop;
	}
	public void setMax_hop(int max_hop) {
		this.max_hop = max_hop;
	}
	
	/**
	 * Sets all four fields; the values are stored without checks.
	 */
	public RoutePath(String id, String next_hop, String destination, int max_hop) {
		super();
		this.id = id;
		this.next_hop = next_hop;
		this.destination = destination;
		this.max_hop = max_hop;
	}
	
	/**
	 * Leaves the strings null and max_hop 0 until the setters run.
	 */
	public RoutePath() {
		
	}
	
	
}
