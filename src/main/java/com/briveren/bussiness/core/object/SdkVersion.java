/*
 * Records the SDK version a client reports for an application slot: client id and name,
 * application name, slot type and description, version text, and the time of the last change. It
 * is a plain bean with no serialization annotations, and toString prints every field except
 * slotDesc.
 */
package com.briveren.bussiness.core.object;

import java.util.Date;

public class SdkVersion {
	String id;
	String clientId;
	/* system info */
	String appName;
	String slotType;
	String slotDesc;
	String clientName;
	String version;
	/**
	 * The getter returns this same Date object, so a caller that modifies it changes this record
	 * too.
	 */
	Date lastedChange;

	public SdkVersion() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getSlotType() {
		return slotType;
	}

	public void setSlotType(String slotType) {
		this.slotType = slotType;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Date getLastedChange() {
		return lastedChange;
	}

	public void setLastedChange(Date lastedChange) {
		this.lastedChange = lastedChange;
	}

	@Override
	public String toString() {
		return "SdkVersion{id='" + id + "', clientId='" + clientId + "', appName='" + appName + "', slotType='" + slotType
				+ "', clientName='" + clientName + "', version='" + version + "', lastedChange=" + lastedChange + "}";
	}
}
