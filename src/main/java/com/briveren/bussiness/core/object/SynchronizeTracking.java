/*
 * Links a tracking id to one route center, stored under the route_center key.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SynchronizeTracking {
    String id;
    @JsonProperty("route_center")
    RoutePathCenter routeCenter;
}
