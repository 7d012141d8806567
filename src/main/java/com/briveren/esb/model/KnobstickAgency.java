/*
 * Value object for an agency, identified by code and name.
 */
package com.briveren.esb.model;

import com.google.common.base.Objects;

public class KnobstickAgency {
	String code;
	
	String name;

	/**
	 * Hashes the same two fields that equals compares, keeping equal objects in the same hash
	 * bucket.
	 */
	public int hashCode() {
		return Objects.hashCode(name, code);
	}

	public boolean equals(Object target) {
		if (target == null || !(target instanceof KnobstickAgency)) return false;
		KnobstickAgency that = (KnobstickAgency) target;
		// Guava's Objects.equal treats two nulls as equal, so agencies with both fields null are
		// equal.
		if (Objects.equal(that.name, this.name) && Objects.equal(that.code, this.code)) return true;
		return false;
	}

	 public String toString() {
	        return "KnobstickAgency{name='" + this.name + "', code='" + this.code + "'}";
	    }
}
