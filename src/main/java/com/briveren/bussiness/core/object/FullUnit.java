/*
 * Holds a unit in JSON form along with its parent unit and center. createNode turns it into the
 * flatter NodeUnit, which keeps only the parent's id and the center's code.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
class FullUnit {
	String		id;
	String		code; 
	String		name;
	String 		mail; 
	@JsonProperty("center_code")
	String		centerCode;
	Integer 	version;
	@JsonProperty("deleted")
	Boolean		deleted;
	
	SmallUnit 	parent;
	SmallCenter center; 
	
	
	/**
	 * parent and center must be non-null, or this throws NullPointerException. code and deleted
	 * are not passed on.
	 */
	NodeUnit createNode(){
		return new NodeUnit(id, parent.id, name, mail, center.code, version);
	}
	
	@Override
	public String toString() {
		// A missing parent, or a parent with no id, prints as "0".
		return "{'id': '" + id + "', 'code': '" + code + "', 'name': '" + name + "', 'parent': '" + (parent != null && parent.id != null ? parent.id : "0") + "' ,version: " + version + ", center: " + center;
	}

}
