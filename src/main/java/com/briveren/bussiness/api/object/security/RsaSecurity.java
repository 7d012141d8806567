/*
 * Describes an RSA key pair record for an account: id, owning account, active flag, creation time,
 * and the private and public keys. One constructor builds stored metadata without keys, the other
 * a fresh pair for an account with no id. JSON reading ignores unknown properties, null fields are
 * not written, and the creation time uses custom date classes in both directions.
 */
package com.briveren.bussiness.api.object.security;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RsaSecurity {

	public RsaSecurity() {
	}

	/**
	 * Active takes the given value, replacing the TRUE default even when the argument is null;
	 * both keys stay null.
	 */
	public RsaSecurity(String newId, String newAccountId, Boolean newActive, Date newCreateAt) {
		this.id = newId;
		this.accountId = newAccountId;
		this.active = newActive;
		this.createAt = newCreateAt;
	}

	/**
	 * Leaves id null and active at its TRUE default, since neither is assigned here.
	 */
	public RsaSecurity(String accountId, Date date, PrivateKey privateKeyIn, PublicKey publicKeyIn) {
		this.accountId = accountId;
		this.createAt = date;
		this.privateKey = privateKeyIn;
		this.publicKey = publicKeyIn;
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

	/**
	 * The two keys are set independently, here and through their setters; nothing in this class
	 * checks that they form a matching pair.
	 */
	PrivateKey privateKey;

	PublicKey publicKey;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public void setId(String id) {
		this.id = id;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}
}
