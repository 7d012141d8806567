/*
 * Holds a set of credentials with an expiration: session token, secret, access key id and
 * expiration date, readable as JSON or as the "Credentials" XML root. It has no setters, so code
 * outside the binders can set values only through the four-argument constructor. JSON and XML
 * binding start from the empty constructor and fill the annotated fields directly.
 */
package com.briveren.bussiness.api.object.token;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.JsonDateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JsonDateSerializer;
import com.briveren.esb.service.horae.domain.serializer.XmlDateAdapter;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "Credentials")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class Credentials {

	@XmlElement(name = "SessionToken")
	@JsonProperty(value = "session_token")
	String sessionToken;

	@XmlElement(name = "Secret")
	@JsonProperty(value = "secret")
	String secret;

	@XmlElement(name = "AccessKeyId")
	@JsonProperty(value = "access_key_id")
	String accessKeyId;

	/**
	 * Custom converters handle the expiration date: JsonDateSerializer and JsonDateDeserializer
	 * for JSON, XmlDateAdapter for XML. Its text form is therefore set by those classes, not by
	 * mapper defaults.
	 */
	@JsonSerialize(using = JsonDateSerializer.class)
	@JsonDeserialize(using = JsonDateDeserializer.class)
	@XmlJavaTypeAdapter(XmlDateAdapter.class)
	@XmlElement(name = "Expiration")
	@JsonProperty(value = "expiration")
	Date expiration;

	public Credentials() {
	}

	public Credentials(String sessionToken, String secret, String accessKeyId, Date expiration) {
		this.sessionToken = sessionToken;
		this.secret = secret;
		this.accessKeyId = accessKeyId;
		this.expiration = expiration;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getSecret() {
		return secret;
	}

	public String getAccessKeyId() {
		return accessKeyId;
	}

	public Date getExpiration() {
		return expiration;
	}
}
