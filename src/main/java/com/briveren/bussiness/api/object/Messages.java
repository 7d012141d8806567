/*
 * Response wrapping a list of items of type T, plus the inherited request id.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
class Messages<T> extends Message {

	@JsonProperty("items")
	List<T> items;
}
