/*
 * Package-private unit record read from JSON, with parent id, code, name, mail, center code,
 * version and a deleted flag, exposed through getters only. Two units are equal when id, code and
 * version all match, and hashCode hashes the same three fields.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class Unit {
	String id;
	String pid;
	String code;
	String name;
	String mail;

	@JsonProperty("center_code")
	String centerCode;

	int version;
	Boolean deleted;

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getMail() {
		return mail;
	}

	public String getCenterCode() {
		return centerCode;
	}

	public int getVersion() {
		return version;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	/**
	 * Returns false for null, compares id and code with null-safe Objects.equals and version with
	 * ==; the same id and code at versions 1 and 2 are therefore different units.
	 */
	Boolean equals(Unit o) {
		return o != null && Objects.equals(this.id, o.id) && Objects.equals(this.code, o.code) && this.version == o.version;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false without reaching the
		// overload.
		return o instanceof Unit && equals((Unit) o);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, code, version);
	}
}
