/*
 * Extends HmacSecurity with the secret key itself, so a record can be stored and read back as
 * JSON, with the key passing through a custom serializer pair under "secret_key". The create
 * factories generate a fresh key for an account and stamp it with the current time. toHmacSecurity
 * copies the id, account, time, active flag and algorithm into a plain HmacSecurity that holds no
 * key. Null fields are omitted on write and unknown properties are ignored on read.
 */
package com.briveren.bussiness.api.object.security;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.SecretKeyDeserializer;
import com.briveren.esb.service.horae.domain.serializer.SecretKeySerializer;
import com.briveren.esb.service.horae.util.HmacShas;

import java.util.Date;

import javax.crypto.SecretKey;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class StorableHmacSecurity extends HmacSecurity {

	// ---------------------------------------------------------------------
	// PROPERTY
	// ---------------------------------------------------------------------
	@JsonProperty(value = "secret_key")
	@JsonDeserialize(using = SecretKeyDeserializer.class)
	@JsonSerialize(using = SecretKeySerializer.class)
	SecretKey secretKey;

	// ---------------------------------------------------------------------
	// GETTER
	// ---------------------------------------------------------------------
	public SecretKey getSecretKey() {
		return secretKey;
	}

	// ---------------------------------------------------------------------
	// SETTER
	// ---------------------------------------------------------------------
	public void setSecretKey(SecretKey secretKey) {
		this.secretKey = secretKey;
	}

	// ---------------------------------------------------------------------
	// CONSTRUCTOR
	// ---------------------------------------------------------------------
	public StorableHmacSecurity(String accountId, Date date, SecretKey secretKey, String algorithm, String description) {
		super(accountId, date, secretKey, algorithm, description);
		// Super also receives the key, but this subclass keeps its own field, and that is the one
		// the JSON annotations cover; without this line it would stay null.
		this.secretKey = secretKey;
	}

	/**
	 * Builds a record from just an id and an active flag; this class's key field stays null and is
	 * therefore left out of JSON output.
	 */
	public StorableHmacSecurity(String id, boolean active) {
		super(id, active);
	}

	// ---------------------------------------------------------------------
	// BUSINESS
	// ---------------------------------------------------------------------
	static StorableHmacSecurity create(String accountId, SecurityType type) throws Exception {
		// Same as the three-argument form, with an empty description.
		return create(accountId, type, "");
	}

	static StorableHmacSecurity create(String accountId, SecurityType type, String description) throws Exception {
		// The enum constant's name, e.g. "HmacSHA256", is passed as the algorithm string, so the
		// constant names must stay in step with what the generator accepts.
		SecretKey secretKey = HmacShas.generateHmac(type.name()); 
		// The stored algorithm is read back from the generated key rather than copied from type,
		// and createAt is the current time.
		return  new StorableHmacSecurity(accountId, DateTime.now().toDate(), secretKey, secretKey.getAlgorithm(), description);
	}

	static StorableHmacSecurity create(String id, boolean active) {
		return  new StorableHmacSecurity(id, active);
	}

	HmacSecurity toHmacSecurity() {
		// The secret key and description are not passed, so the returned object carries no key
		// material.
		return new HmacSecurity(id, accountId, createAt, active, algorithm);
	}

	// ---------------------------------------------------------------------
	@Override
	public String toString() {
		return new StringBuilder("StorableHmacSecurity [secretKey=").append(secretKey).append(", id=").append(id)
				.append(", accountId=").append(accountId).append(", active=").append(active).append(", createAt=")
				.append(createAt).append(", description=").append(description).append(", algorithm=").append(algorithm)
				.append(", secrectKey=").append(secrectKey).append("]").toString();
	}

}
