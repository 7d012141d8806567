/*
 * Mutable record that links a sync center id string to an integer id and an integer source id.
 */
package com.briveren.esb.model;

public class SynCenterTarget {
	int id;
	String syncenters_id;
	
	/**
	 * The only constructor, so every instance starts with all three values supplied.
	 */
	public SynCenterTarget(int id, String syncenters_id, int syncenters_source_id) {
		super();
		this.id = id;
		this.syncenters_id = syncenters_id;
		this.syncenters_source_id = syncenters_source_id;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSyncenters_id() {
		return syncenters_id;
	}
	public void setSyncenters_id(String syncenters_id) {
		this.syncenters_id = syncenters_id;
	}
	public int getSyncenters_source_id() {
		return syncenters_source_id;
	}
	public void setSyncenters_source_id(int syncenters_source_id) {
		this.syncenters_source_id = syncenters_source_id;
	}
	/**
	 * Declared last, but Java field order does not matter for the constructor, which assigns it
	 * before the object is used.
	 */
	int syncenters_source_id;
}
