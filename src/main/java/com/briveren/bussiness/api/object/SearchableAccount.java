/*
 * Account fields used for listing and searching: id, display name, username, mail, active and
 * locked flags, types and creation date. Account extends this class, and createSmall reduces it to
 * the SmallAccount used by FullLoginSession.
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
import java.util.Objects;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
class SearchableAccount {

	String id;
	@JsonProperty("display_name")
	String displayName;
	String username;
	String mail;
	/**
	 * Accounts start active and unlocked unless a constructor or JSON input overrides these flags.
	 */
	Boolean active = Boolean.TRUE;
	Boolean locked = Boolean.FALSE;
	@JsonProperty("types")
	Set<AccountType> types;
	@JsonProperty("create_at")
	@JsonDeserialize(using = Iso8601DateDeserializer.class)
	@JsonSerialize(using = JavascriptDateSerializer.class)
	Date createAt;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj != null && obj instanceof SearchableAccount) {
			SearchableAccount that = (SearchableAccount) obj;
			// Compares by id whenever either side has one, and falls back to username only when
			// both ids are null. For example, null id with username bob equals another null-id
			// bob, but not an account with id 7 and username bob.
			if (id != null || that.id != null)
				return Objects.equals(id, that.id);
			return Objects.equals(username, that.username);
		}
		return false;
	}

	/**
	 * Mirrors equals by hashing the id when present and the username otherwise, so equal objects
	 * hash alike.
	 */
	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : Objects.hashCode(username);
	}

	SmallAccount createSmall() {
		return new SmallAccount(id, username, displayName);
	}

	@Override
	public String toString() {
		return "{id: " + id + ", username: " + username + ", name: " + displayName + "}";
	}
}
