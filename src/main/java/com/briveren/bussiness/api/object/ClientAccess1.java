package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.bussiness.api.object.clientaccess.TypeClient;
import com.briveren.bussiness.core.object.TypeAddress;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClientAccess1 {
	String id;
	@JsonProperty("account_id")
	String accountId;
	/**
	 * Value of type application ( pc, web, phone )
	 */
	TypeClient type;
	/**
	 * address stand for address ip of client
	 */
	String address;
	/**
	 * type of address like domains , ip , mac..
	 */
	@JsonProperty("type_address")
	TypeAddress typeAddress;
	/**
	 * boolean value present for status online of client
	 */
	boolean online;

	/**
	 * value of date to determine the last login
	 */
	@JsonProperty("lasted_date")
	@JsonDeserialize(using = Iso8601DateDeserializer.class)
	@JsonSerialize(using = JavascriptDateSerializer.class)
	Date lastedDate;

	@Override
	public String toString() {
		return "{'id': '" + id + "', 'accountId': '" + accountId + "', 'type': '" + type + "', address: '" + address + "', "
				+ "'typeAddress': '" + typeAddress + "', 'online' : '" + online + "', 'lastedDate': '" + lastedDate + "' }";
	}
}
