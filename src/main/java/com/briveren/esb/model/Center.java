/*
 * Holds one center as a mutable bean of twelve text fields, filled either by the all-arguments
 * constructor or by the no-argument constructor and setters. Nothing is checked or converted here:
 * type, registered and communicateViaMail stay plain strings, and the nested Type enum is not used
 * by the class itself. toString prints every field in declaration order.
 */
package com.briveren.esb.model;

/**
 * A center record; type holds the name of a Center.Type value (the values of CenterFiled).
 */
public class Center {
	/**
	 * Type.valueOf(getType()) throws IllegalArgumentException when type holds any text other than
	 * these four names, and NullPointerException when type is null.
	 */
	public enum Type {
		NONE, PUSH_CENTER, POLL_CENTER, PARALLEL_CENTER
	}

	/**
	 * Fields are package-private, so classes in this package can read and write them without the
	 * accessors.
	 */
	String id;
	String name;
	String code;
	String communicateViaMail;
	String mail;
	String host;
	String key;
	String secret;
	String registered;
	String encryptKey;
	String type;
	String accountId;

	/**
	 * Leaves every field null until a setter runs.
	 */
	public Center() {
	}

	/**
	 * Arguments go to fields in this exact order; because all twelve are String, two swapped
	 * arguments still compile and land in the wrong fields.
	 */
	public Center(String id, String name, String code, String communicateViaMail, String mail, String host, String key, String secret, String registered, String encryptKey, String type, String accountId) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.communicateViaMail = communicateViaMail;
		this.mail = mail;
		this.host = host;
		this.key = key;
		this.secret = secret;
		this.registered = registered;
		this.encryptKey = encryptKey;
		this.type = type;
		this.accountId = accountId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCommunicateViaMail() {
		return communicateViaMail;
	}

	public void setCommunicateViaMail(String communicateViaMail) {
		this.communicateViaMail = communicateViaMail;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getRegistered() {
		return registered;
	}

	public void setRegistered(String registered) {
		this.registered = registered;
	}

	public String getEncryptKey() {
		return encryptKey;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	@Override
	public String toString() {
		// String concatenation prints an unset field as the text null.
		return "Center [id=" + id + ", name=" + name + ", code=" + code + ", communicateViaMail=" + communicateViaMail + ", mail=" + mail + ", host=" + host + ", key=" + key + ", secret=" + secret + ", registered=" + registered + ", encryptKey=" + encryptKey + ", type=" + type + ", accountId=" + accountId + "]";
	}

}
