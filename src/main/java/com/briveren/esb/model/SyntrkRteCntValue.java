package com.briveren.esb.model;

/**
 * Same route data as SyntrkRouteCenter, but every id is a String and the route center id is kept
 * separately.
 */
public class SyntrkRteCntValue {
	private String syntrk_route_center_id;
	private String id;
	private int version;
	private String next_hop;
	
	public SyntrkRteCntValue() {
	}
	/**
	 * Argument order is id, route center id, next hop, version, which differs from the field
	 * order. The first two are both Strings, so swapping them still compiles.
	 */
	public SyntrkRteCntValue(String id, String syntrk_route_center_id, String next_hop, int version) {
		this.id = id;
		this.syntrk_route_center_id = syntrk_route_center_id;
		this.next_hop = next_hop;
		this.version = version;
	}
	/**
	 * @return the syntrk_route_center_id
	 */
	public String getSyntrk_route_center_id() {
		return syntrk_route_center_id;
	}
	/**
	 * @param syntrk_route_center_id the syntrk_route_center_id to set
	 */
	public void setSyntrk_route_center_id(String syntrk_route_center_id) {
		this.syntrk_route_center_id = syntrk_route_center_id;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}
	/**
	 * @return the next_hop
	 */
	public String getNext_hop() {
		return next_hop;
	}
	/**
	 * @param next_hop the next_hop to set
	 */
	public void setNext_hop(String next_hop) {
		this.next_hop = next_hop;
	}
	
}
