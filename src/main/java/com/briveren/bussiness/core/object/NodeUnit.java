/*
 * Flat JSON view of a unit that keeps its parent only as an id string. FullUnit.createNode builds
 * one through the constructor.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class NodeUnit {
	String id;
	String parent;
	
	String code;
	String name;
	String mail;
	@JsonProperty("center_code")
	String centerCode;
	SmallCenter center; 
	Integer version;
	
	/**
	 * Sets six fields. code and center are not among them and stay null, so NON_NULL leaves them
	 * out of the JSON.
	 */
	public NodeUnit(String id, String parent, String name, String mail, String centerCode, Integer version){
		this.id = id; 
		this.parent = parent; 
		this.name = name; 
		this.mail = mail; 
		this.centerCode = centerCode; 
		this.version = version;
		
	}
}
