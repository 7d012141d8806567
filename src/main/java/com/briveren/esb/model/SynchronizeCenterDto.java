/*
 * Pairs a sync id string with the Center it refers to. Both fields are null until set.
 */
package com.briveren.esb.model;

public class SynchronizeCenterDto {
	String synId;
	Center center;
	public String getSynId() {
		return synId;
	}
	public void setSynId(String synId) {
		this.synId = synId;
	}
	public Center getCenter() {
		return center;
	}
	public void setCenter(Center center) {
		this.center = center;
	}
}
