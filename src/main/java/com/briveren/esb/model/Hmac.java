/*
 * JAXB-mapped record of an HMAC entry, with an account, description, algorithm, key, secret key
 * and active flag.
 */
package com.briveren.esb.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Hmac")
@XmlAccessorType(XmlAccessType.NONE)
public class Hmac {

	@XmlElement(name = "Account")
	String account;
	@XmlElement(name = "Description")
	String description;
	@XmlElement(name = "Algorithm")
	String algorithm;
	@XmlElement(name = "Key")
	String key;
	/**
	 * Marshalling writes this value into the XML as a plain SecretKey element.
	 */
	@XmlElement(name = "SecretKey")
	String secretKey;
	/**
	 * A primitive, so it unmarshals as false when the Active element is absent.
	 */
	@XmlElement(name = "Active")
	boolean active;

	/**
	 * JAXB needs this no-argument constructor to create instances while unmarshalling.
	 */
	public Hmac(){

	}

	public Hmac(String account, String description, String algorithm, String key, String secretKey,
			boolean active) {
		super();
		this.account = account;
		this.description = description;
		this.algorithm = algorithm;
		this.key = key;
		this.secretKey = secretKey;
		this.active = active;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	

}
