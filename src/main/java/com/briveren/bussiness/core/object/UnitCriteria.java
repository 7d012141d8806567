/*
 * Unit search criteria: a term, a center code read from center_code, and a validity value.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
class UnitCriteria {
    String term;

    @JsonProperty("center_code")
    String centerCode;

    String valid;

}
