/*
 * Extends Center with an online flag, a center address, an address type, the owning account and a
 * lastedDate timestamp. Null fields are omitted from JSON output and unknown properties are
 * ignored on read.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.bussiness.api.object.SmallAccount;
import com.briveren.bussiness.core.object.center.Center;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class FullCenter extends Center {

	Boolean online;
	
	@JsonProperty(value = "center_addr")
	String centerAddress;
	
	/**
	 * Defaults to DYNAMIC and is written under "type_address".
	 */
	@JsonProperty(value = "type_address")
	TypeAddress typeAddress = TypeAddress.DYNAMIC;
	SmallAccount account;
	
	/**
	 * Parsed by Iso8601DateDeserializer on read and written by JavascriptDateSerializer under
	 * "lasted_date", as in AgencyNode.
	 */
	@JsonProperty(value ="lasted_date")
	@JsonDeserialize(using = Iso8601DateDeserializer.class)
	@JsonSerialize(using = JavascriptDateSerializer.class)
	Date lastedDate;
		
}
