/*
 * Pairs a sync id string with a UnitSyn. Both fields are null until set.
 */
package com.briveren.esb.model;

public class SynchronizeUnitDto {
	String synId;
	UnitSyn unit;
	public String getSynId() {
		return synId;
	}
	public void setSynId(String synId) {
		this.synId = synId;
	}
	public UnitSyn getUnit() {
		return unit;
	}
	public void setUnit(UnitSyn unit) {
		this.unit = unit;
	}
}
