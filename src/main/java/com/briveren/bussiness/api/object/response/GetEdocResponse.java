/*
 * Adds a data string, read and written under the JSON key data, to what ResponseMetadataXroad
 * holds; null fields are left out when written.
 */
package com.briveren.bussiness.api.object.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetEdocResponse extends ResponseMetadataXroad {

    @JsonProperty("data")
    String data;

    public GetEdocResponse() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
