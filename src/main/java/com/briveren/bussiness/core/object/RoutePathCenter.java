/*
 * A next-hop value plus a version that defaults to 0.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonProperty;

class RoutePathCenter {
	@JsonProperty("next_hop")
	String							nextHop;  
	@JsonProperty("version")
	int version = 0;  
}
