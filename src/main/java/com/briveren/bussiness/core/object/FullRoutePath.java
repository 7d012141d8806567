/*
 * Describes one routing entry in JSON: a destination unit, the center used as the next hop, and a
 * hop limit. Unknown keys are skipped on read, and null fields are left out on write.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class FullRoutePath {
	String				id;
	@JsonProperty("destination")
	SmallUnit			destination; 
	@JsonProperty("next_hop")
	SmallCenter			nextHop; 
	/**
	 * Defaults to 1 when not set. As an int it is never null, so NON_NULL never drops it.
	 */
	@JsonProperty("max_hop")
	int					maxHop				= 1;
}
