/*
 * Package-private holder of a code, a name, a Status and an integer version, with null fields
 * omitted from JSON and unknown ones ignored on read. Status offers five values, and nothing in
 * this class restricts how a record moves between them.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
class CenterRoutePathSyn {
				
	//----------------------------------------------------------------------------------------------------------------------------------------
	// PROPERTY 
	//----------------------------------------------------------------------------------------------------------------------------------------
	String code;
	String name;
	Status status;
	/**
	 * Boxed, so an unset version stays null and is omitted from JSON.
	 */
	Integer version;

	//----------------------------------------------------------------------------------------------------------------------------------------
	// ENUM
	//----------------------------------------------------------------------------------------------------------------------------------------
	enum Status {
		REQUEST, PROCESS, UPDATE, SUCCESS, FAIL;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	// OVERRIDE TO STRING
	//----------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public String toString() {
		// Prints code, name and status only, so version is absent; null fields appear as the text
		// null.
		return "{code: '" + code + "', name : '" + name + "', status: '" + status + "'";
	}
	
}
