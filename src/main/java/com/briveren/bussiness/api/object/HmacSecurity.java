/*
 * Record of an HMAC key belonging to an account: id, owner account id, active flag, creation date,
 * description, algorithm name and the SecretKey itself. Three constructors fill different subsets
 * of fields: one sets full metadata without a key, one sets only id and active, and one carries a
 * key with its account, date, algorithm and description while leaving id null.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;

import javax.crypto.SecretKey;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class HmacSecurity {
	
	public HmacSecurity() {
	}

	public HmacSecurity(String newId, String newAccountId, Date newCreateAt, Boolean newActive, String newAlgorithm) {
		this.id = newId;
		this.accountId = newAccountId;
		this.createAt = newCreateAt;
		this.active = newActive;
		this.algorithm=newAlgorithm;
	}
	/**
	 * Leaves accountId, createAt, algorithm and description null.
	 */
	public HmacSecurity(String newId, Boolean newActive) {
		this.id=newId;
		this.active=newActive;
	}
	
	/**
	 * active keeps its true default here.
	 */
	public HmacSecurity(String accountId, Date date, SecretKey secretKey, String algorithm, String description) {
		this.accountId=accountId;
		this.createAt=date;
		this.secrectKey=secretKey;
		this.algorithm=algorithm;
		this.description=description;
	}

	String id;
	@JsonProperty("account_id")
	String accountId;
	@JsonProperty(value = "active")
	Boolean active = Boolean.TRUE;
	
	@JsonProperty("create_at")
	@JsonDeserialize(using = Iso8601DateDeserializer.class)
	@JsonSerialize(using = JavascriptDateSerializer.class)
	Date createAt;
	@JsonProperty(value = "description")
	String description;
	
	/**
	 * The algorithm name is stored as a plain string, not as a SecurityType value.
	 */
	String algorithm;
	
	SecretKey secrectKey;
}
