/*
 * Minimal center reference with id, code and name, embedded in the unit, route and agency records
 * of this package. Its only constructor takes all three values.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SmallCenter {
	String id;
	String code; 
	String name;
	
	public SmallCenter(String id, String code, String name) {
		super();
		this.id = id;
		this.code = code;
		this.name = name;
	}
	
	@Override
	public String toString() {
		// Prints name first, then code and id, with nulls shown as null.
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("'name': '").append(name).append("', ");
		builder.append("'code': '").append(code).append("', ");
		builder.append("'id': '").append(id).append("' ");
		builder.append("}");
		return builder.toString();
	}
	
}
