/*
 * Holds an account's RSA key pair alongside the RsaSecurity record so it can be persisted as JSON,
 * with each key written and read through its own custom serializer under "private_key" and
 * "public_key". create generates a new pair and timestamps it with the current time. toRsaSecurity
 * drops both keys by rebuilding a bare RsaSecurity from the id, account, active flag and creation
 * time. The overridden accessors read and write this subclass's fields.
 */
package com.briveren.bussiness.api.object.security;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.PrivateKeyDeserializer;
import com.briveren.esb.service.horae.domain.serializer.PrivateKeySerializer;
import com.briveren.esb.service.horae.domain.serializer.PublicKeyDeserializer;
import com.briveren.esb.service.horae.domain.serializer.PublicKeySerializer;
import com.miverex.rsa.KeyPairs;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;

import org.joda.time.DateTime;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class StorableRsaSecurity extends RsaSecurity {
	//---------------------------------------------------------------------
	// PROPERTY 
	//---------------------------------------------------------------------
	@JsonProperty(value ="private_key")
	@JsonDeserialize(using = PrivateKeyDeserializer.class)
	@JsonSerialize(using = PrivateKeySerializer.class)
	PrivateKey privateKey;

	@JsonProperty(value = "public_key")
	@JsonDeserialize(using = PublicKeyDeserializer.class)
	@JsonSerialize(using = PublicKeySerializer.class)
	PublicKey publicKey;


	//---------------------------------------------------------------------
	// CONSTRUCTOR & ACCESSORS
	//---------------------------------------------------------------------
	public StorableRsaSecurity() {
		// The no-argument form leaves both keys null; Jackson can instantiate through it and fill
		// the fields afterwards.
		super();
	}

	/**
	 * The overrides read and set this class's own key fields, so callers holding the object as an
	 * RsaSecurity also see the keys held here.
	 */
	@Override
	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	@Override
	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	@Override
	public PublicKey getPublicKey() {
		return publicKey;
	}

	@Override
	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	//---------------------------------------------------------------------
	// CONSTRUCTOR
	//---------------------------------------------------------------------
	public StorableRsaSecurity(String id, String accountId, Boolean active, Date createAt) {
		// Builds a record without keys; both key fields stay null and are omitted from JSON.
		super(id, accountId, active, createAt);
	}

	public StorableRsaSecurity(String accountId, Date date, PrivateKey privateKey, PublicKey publicKey) {
		super(accountId, date, privateKey, publicKey);
		// The keys are stored here as well as handed to super, because the overridden getters read
		// only these fields.
		this.privateKey = privateKey;
		this.publicKey = publicKey;
	}

	//---------------------------------------------------------------------
	// BUSINESS
	//---------------------------------------------------------------------
	public static StorableRsaSecurity create(String accountId) throws Exception {
		KeyPair keyPair = KeyPairs.generateKeyPair();
		// The private and public keys come from the same generated pair, so they always belong
		// together.
		return new StorableRsaSecurity(accountId, DateTime.now().toDate(), keyPair.getPrivate(), keyPair.getPublic());
	}

	public RsaSecurity toRsaSecurity() {
		return new RsaSecurity(id, accountId, active, createAt);
	}
}
