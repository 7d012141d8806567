/*
 * Account record stored and exchanged as JSON, adding password, timezone, auth mode, target
 * service id, modification time and preferences to the searchable account fields. The static
 * create factory builds a new account: it checks credentials according to the auth mode,
 * normalizes the type set and fills in preferences, while the public constructor only assigns
 * fields. Null fields are dropped from JSON and unknown properties are ignored on read.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.base.Strings;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;
import com.briveren.esb.service.horae.service.InvalidAccountException;
import com.briveren.esb.service.horae.util.Passwords;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Account extends SearchableAccount {

	/**
	 * Throws InvalidAccountException when an INTERNAL account has no password, or when any other
	 * mode, including a null authMode, has no target service id.
	 */
	static Account create(String name, String username, String password, Set<AccountType> types,
			String timezone, Boolean active, Boolean locked, String mail,  AuthMode authMode,
			String targetServiceId, AccountPreferences preferences) {
		// The username serves as both id and username, name becomes the display name, and the
		// created and modified times are both set to now.
		Account account = new Account(username, username, name, authMode, timezone, active, locked, DateTime.now().toDate(), DateTime.now().toDate());
		if (AuthMode.INTERNAL.equals(authMode)) {
			if (Strings.isNullOrEmpty(password))
				throw new InvalidAccountException("The password must not be null or empty.", username);
			// The password field holds the encodeMd5 result, not the given text.
			account.password = Passwords.encodeMd5(password);
		} else {
			if (Strings.isNullOrEmpty(targetServiceId))
				throw new InvalidAccountException("The target service must not be null or empty.", username);
			account.targetServiceId = targetServiceId;
		}
		// ADMIN overrides every other type, so {ADMIN, USER} becomes the immutable set {ADMIN}.
		// Other sets are copied into a new HashSet, and null leaves types null.
		if (types != null && types.contains(AccountType.ADMIN)) {
			account.types = Collections.singleton(AccountType.ADMIN);
		} else  if (types != null) {
			account.types = new HashSet<AccountType>();
			for (AccountType type : types) {
				account.types.add(type);
			}
		}
		if (!Strings.isNullOrEmpty(mail)) account.mail = mail;
		// Only three flags are copied, so protectExchangeData keeps its false default. Null
		// preferences give the all-default object.
		if (preferences != null && !preferences.equals("")) {
			account.preferences = new AccountPreferences(preferences.autoDetectTimezone, 
					preferences.sendMailWhenAppLink, 
					preferences.sendMailWhenAccountIsExpired);
		} else {
			account.preferences = new AccountPreferences();
		}
		return account;
	}

	@JsonProperty(value = "modified_at")
	@JsonDeserialize(using = Iso8601DateDeserializer.class)
	@JsonSerialize(using = JavascriptDateSerializer.class)
	Date modifiedAt;
	@JsonProperty(value = "cid")
	String canonicalId;
	String password;
	String timezone;
	@JsonProperty("auth_mode")
	AuthMode authMode;
	@JsonProperty("ts_id")
	String targetServiceId;
	@JsonProperty("preferences")
	AccountPreferences preferences;

	public Account(String id, String username, String displayName, AuthMode authMode, String timezone,
			Boolean active, Boolean locked, Date createAt, Date modifiedAt) {
		super();
		this.id = id;
		this.username = username;
		this.displayName = displayName;
		this.authMode = authMode;
		this.timezone = timezone;
		this.active = active;
		this.locked = locked;
		this.createAt = createAt;
		this.modifiedAt = modifiedAt;
	}
}
