package com.briveren.esb.model;

/**
 * An imported HMAC key: Hmac plus the id of the agency account it belongs to.
 */
public class ImpHmac extends Hmac {
	String aid;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

}
