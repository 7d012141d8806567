/*
 * Holds one agency registration in JSON form: the agency node, its center, the registration date,
 * and the status, change flag and action values. Those three values use the enums nested in
 * RegExAgency, so both classes share the same constants. Snake-case JSON keys are bound to the
 * camel-case fields.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;

class FullRegExAgency {
	    String 							id;
	    String							code;
	    @JsonProperty("agency_node")
	    AgencyNode 							agencyNode;
	    @JsonProperty("center_code")
	    String							centerCode;
	    SmallCenter 					center; 	
	    
	    
	    /**
	     * The date is read by Iso8601DateDeserializer and written by JavascriptDateSerializer.
	     * Because these are two separate classes, changing one side does not change the other.
	     */
	    @JsonProperty("reg_date")
		@JsonDeserialize(using = Iso8601DateDeserializer.class)
	    @JsonSerialize(using = JavascriptDateSerializer.class)
	    Date							regDate;
	    RegExAgency.Status 					status;
	    RegExAgency.Modified					modified;
	    RegExAgency.Action 					action;
	    
	    @Override
		public String toString() {
			// Prints only agencyNode, regDate, center, status and modified. id, code, centerCode
			// and action are left out, and null fields print as null.
			return "{'agencyNode': '" + agencyNode + "', 'regDate': '" + regDate + "', 'center': '" + center + "', status: '" + status + "', modified: '" + modified + "'}";
		}
	    
}
