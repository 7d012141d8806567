/*
 * Success response carrying an action name and a result of type T.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
class OkMessage<T> extends Message {
	
	String action;
	T result;
}
