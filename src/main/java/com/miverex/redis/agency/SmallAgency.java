package com.miverex.redis.agency;

/**
 * Id and name of an agency (the parent of a FullAgency).
 */
public class SmallAgency {
	private String id;
	private String name;

	public SmallAgency(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "SmallAgency [id=" + id + ", name=" + name + "]";
	}

}
