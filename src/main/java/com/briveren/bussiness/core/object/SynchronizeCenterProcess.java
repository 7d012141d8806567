/*
 * Progress counters for a synchronization run, each starting at 0 and mapped to a snake_case JSON
 * key, along with the centers taking part.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class SynchronizeCenterProcess {
    @JsonProperty("amount_center")
    int amountCenter = 0;
    @JsonProperty("request_center")
    int requestCenter = 0;
    @JsonProperty("amount_unit")
    int amountUnit = 0;
    @JsonProperty("process_unit")
    int processUnit = 0;
    @JsonProperty("amount_target")
    int amountTarget = 0;
    @JsonProperty("released_target")
    int releasedTarget = 0;
    /**
     * Has no name override, so it maps to the key centers.
     */
    List<CenterSyn> centers;
}
