package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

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

	Boolean equals(Unit o) {
		return this.id.equals(o.id) && this.code.equals(o.code) && this.version == o.version;
	}
}
