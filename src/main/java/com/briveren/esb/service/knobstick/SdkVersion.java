/*
 * Holds three known SDK version strings as constants, plus package-private fields that describe
 * one client's SDK version and its last change time.
 */
package com.briveren.esb.service.knobstick;

import java.util.Date;

public class SdkVersion {
	public static final String VersionMap_V2013 = "2013-08-01";
	public static final String VersionMap_V2016 = "3.0.201608";
	public static final String VersionMap_V2018 = "28_27.7.2018";
	
	String id;
	String clientId;
	String appName;
	
	String slotType;
	String slotDesc;
	String clientName;
	
	String version;
	Date lastedChange;

}
