/*
 * Carries a unit record with registration fields (reg_code, p_type, valid, create_at) and its
 * center in JSON form. Unknown keys are skipped on read and null fields are omitted on write.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class PendingUnit {
	String			id;
	String 			pcode;

	String 			code; 
	String			name; 
	String 			mail; 
	@JsonProperty("center_code")
	String			centerCode; 
	Integer 		version;
	/**
	 * Boxed, so a missing value stays null and is dropped on write instead of defaulting to false.
	 */
	@JsonProperty("deleted")
	Boolean			deleted; 
	
	@JsonProperty("reg_code")
	String			regCode; 
	@JsonProperty("p_type")
	String			pType; 
	String			valid; 
	/**
	 * Read by Iso8601DateDeserializer and written by JavascriptDateSerializer, like the other date
	 * fields in this package.
	 */
	@JsonProperty("create_at")
	@JsonDeserialize(using = Iso8601DateDeserializer.class)
	@JsonSerialize(using = JavascriptDateSerializer.class)
	Date			createAt; 
	
	SmallCenter 	center; 
	
	@Override
	public String toString() {
		// Shows only id, code, name, pType and createAt, prefixed with the class name.
		return "PendingUnit: {'id': '" + id + "'," +
				"'code': '" + code + "'," +
				"'name': '" + name + "'," +
				"'pType': '" + pType + "'," +
				"'createAt': '" + createAt + "'}";
	}
}
