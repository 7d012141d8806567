/*
 * Package-private holder of a code, a name and a Status with the same five values as
 * CenterRoutePathSyn but no version; toString prints all three fields.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
class CenterSyn  {

	
	String code;
	String name;
	Status status;

	enum Status {
		REQUEST, PROCESS, UPDATE, SUCCESS, FAIL;
	}

	@Override
	public String toString() {
		return "{code: '" + code + "', name : '" + name + "', status: '" + status + "'";
	}
	
}
