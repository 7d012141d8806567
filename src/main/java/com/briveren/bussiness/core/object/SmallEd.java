/*
 * Compact JSON summary of a record keyed by sign number, promulgation date and organization id. It
 * also carries subject, steering type, from and toes.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL) 
class SmallEd {
	@JsonProperty("sign_number")
	String 			signNumber; 
	@JsonProperty("prom_date_str")
	String			promDateStr; 
	String			subject; 
	@JsonProperty("steering_type")
	Integer			steeringType; 
	@JsonProperty("organ_id")
	String 			organId; 
	@JsonProperty("from")
	String 			from;
	@JsonProperty("toes")
	Set<String> 	toes;
	
	@Override
	public boolean equals(Object o) {
		// Equality compares only signNumber, promDateStr and organId, null-safely through
		// Objects.equals. subject, steeringType, from and toes are ignored, so summaries that
		// differ only in those fields collapse into one entry in a Set.
		if (o instanceof SmallEd) {
			SmallEd other = (SmallEd) o;
			return Objects.equals(signNumber, other.signNumber) && Objects.equals(promDateStr, other.promDateStr)
					&& Objects.equals(organId, other.organId);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Hashes the concatenation of the same three fields, so equal objects always hash alike. A
		// null appends as "null": "12", null, "A" gives "12nullA". Different splits can collide,
		// as ("1","2","X") and ("12","","X") both give "12X", and equals then tells them apart.
		return new StringBuilder().append(signNumber).append(promDateStr).append(organId).toString().hashCode();
	}
}
