/*
 * Links documents for one agency node: received and published SmallEd entries, a responseFor entry
 * and a responseFrom set, plus an Organization and an internal flag. Only toString has logic, and
 * null references are omitted from JSON.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EdNode {

	//----------------------------------------------------------------------------------
	// PROPERTY DECLARATION
	//----------------------------------------------------------------------------------

	//-------------------------Document Type--------------------------------------------
	SmallEd received;
	SmallEd published; 
	//----------------------------------------------------------------------------------

	//-------------------------Relationship---------------------------------------------
	@JsonProperty(value = "response_for")
	SmallEd responseFor; 

	/**
	 * A Set, so entries that SmallEd's equals treats as the same are kept only once.
	 */
	@JsonProperty(value = "response_from")
	Set<SmallEd> responseFrom;
	//----------------------------------------------------------------------------------

	//-------------------------Document Agency Control----------------------------------
	Organization organization;
	/**
	 * A primitive defaulting to false, so it is never null and NON_NULL always writes it.
	 */
	boolean internal = false;  

	//----------------------------------------------------------------------------------

	@Override
	public String toString() {
		// Null references print as the text null, and the set prints through its own toString.
		return new StringBuilder("{'received': '").append(received)
													.append("','published': '")
													.append(published)
													.append("','responseFor': '")
													.append(responseFor)
													.append("','responseFrom': '")
													.append(responseFrom)
													.append("','organization': '")
													.append(organization)
													.append("','internal': '")
													.append(internal)
													.append("'}").toString();
	}


}
