package com.briveren.esb.model;

/**
 * Route row with an int id. SyntrkRteCntValue holds similar data with String ids, so the two need
 * converting between.
 */
public class SyntrkRouteCenter {
	private int id;
	private String syntrk_id;
	private int version;
	private String next_hop;
	public SyntrkRouteCenter() {
		
	}
	/**
	 * Arguments run id, syntrk id, version, next hop. Here version comes before next_hop, but
	 * SyntrkRteCntValue takes it after.
	 */
	public SyntrkRouteCenter(int idd, String syntrkidd, int version, String next_hop) {
            this.id = idd;
            this.syntrk_id = syntrkidd;
            this.version = version;
            this.next_hop = next_hop;
        }
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the syntrk_id
	 */
	public String getSyntrk_id() {
		return syntrk_id;
	}
	/**
	 * @param syntrk_id the syntrk_id to set
	 */
	public void setSyntrk_id(String syntrk_id) {
		this.syntrk_id = syntrk_id;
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
