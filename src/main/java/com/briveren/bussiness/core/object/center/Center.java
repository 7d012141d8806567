/*
 * Center configuration read from JSON: id, code, name, mail, host, a key and secret, an encryption
 * key and a mail-contact flag. Unknown JSON properties are ignored and null fields skipped on
 * output; only code and name have getters, and the other fields are set-only.
 */
package com.briveren.bussiness.core.object.center;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Center {
	String id;
	String code;
	String name;
	String mail;
	String host;
	String key;
	String secret;

	@JsonProperty(value = "encrypt_key")
	String encryptKey;

	/**
	 * communicateViaMail is a primitive boolean, so it is false when absent from the input and
	 * NON_NULL never drops it.
	 */
	@JsonProperty(value = "comm_via_mail")
	boolean communicateViaMail;

	public Center() {
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public void setCommunicateViaMail(boolean communicateViaMail) {
		this.communicateViaMail = communicateViaMail;
	}

	/**
	 * Leaves key, secret and encryptKey out of the printed form.
	 */
	@Override
	public String toString() {
		return "Center{id='" + id + "', code='" + code + "', name='" + name + "', mail='" + mail + "', host='" + host
				+ "', communicateViaMail=" + communicateViaMail + "}";
	}
}
