/*
 * Minimal unit reference holding id and name only. It is used as FullUnit's parent and
 * FullRoutePath's destination.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown=true)
class SmallUnit {
	String	id;
	String	name; 
}
