package com.briveren.esb.model;

/**
 * A unit waiting for its registration to be accepted: the same record as
 * {@link com.briveren.bussiness.core.object.unit.PendingUnit}, under the name the DAO and the front use.
 */
public class PendingUnit extends com.briveren.bussiness.core.object.unit.PendingUnit {

	@Override
	public String toString() {
		return "PendingUnit [id=" + getId() + ", pcode=" + getPcode() + ", code=" + getCode() + ", name=" + getName() + ", mail=" + getMail() + ", centerCode=" + getCenterCode() + ", createAt=" + getCreateAt() + "]";
	}
}
