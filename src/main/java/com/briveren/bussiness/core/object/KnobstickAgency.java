/*
 * Pairs an agency code with a name and gives the pair value equality, so it can serve as a key in
 * hash-based sets and maps.
 */
package com.briveren.bussiness.core.object;

import com.google.common.base.Objects;

public class KnobstickAgency {
	String code;
	String name;

	public KnobstickAgency() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Hashes the same two fields that equals compares, so equal objects hash alike; changing code
	 * or name after the object is in a hash set or map changes its hash, and it is then not found
	 * there.
	 */
	public int hashCode() {
		return Objects.hashCode(name, code);
	}

	/**
	 * Equal when both name and code match, with two null values counting as equal; any object that
	 * is not a KnobstickAgency gives false.
	 */
	public boolean equals(Object target) {
		if (target == null || !(target instanceof KnobstickAgency)) return false;
		KnobstickAgency that = (KnobstickAgency) target;
		return Objects.equal(that.name, this.name) && Objects.equal(that.code, this.code);
	}

	public String toString() {
		return "KnobstickAgency{name='" + this.name + "', code='" + this.code + "'}";
	}
}
