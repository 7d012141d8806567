/*
 * Data holder for a client application's SDK slot and version, with three public version-string
 * constants.
 */
package com.briveren.esb.deliver;

import java.util.Date;

public class SdkVersion {
	public static final String VersionMap_V2013 = "2013-08-01";
	public static final String VersionMap_V2016 = "3.0.201608";
	public static final String VersionMap_V2018 = "28_27.7.2018";
	
	String id;
	String clientId;
	
	/* system info */
	String appName;
	String slotType;
	String slotDesc;
	String clientName;
	String version;
	Date lastedChange;
}
