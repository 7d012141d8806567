/*
 * Shared string constants: receive folders for the 2013 and 2016 formats, message and knobstick
 * type names, version labels and the system code.
 */
package com.briveren.esb.service.common;

public class Constants {
	
	/**
	 * Both paths end in a slash, so a file name can be appended directly.
	 */
	public static final String FILEPATH_RECEIVER_2013 = "/opt/wso2ei/data/2013/";
	public static final String FILEPATH_RECEIVER_2016 = "/opt/wso2ei/data/2016/";	
	public static final String MSG_TYPE_EDOC = "edoc";
    /**
     * Same text as KNOBSTICK_TYPE_STS.
     */
    public static final String MSG_TYPE_STATUS = "status";
    
    public static final String KNOBSTICK_TYPE_EDC = "edoc";
    public static final String KNOBSTICK_TYPE_STS = "status";
    
    public static final String VersionMap_V2013 = "2013-08-01";
    public static final String VersionMap_V2016 = "3.0.201608";

	/**
	 * Read once at class load from the system property ESB.SYSTEM.CODE. It is null when unset.
	 */
	public static final String SYSTEM_ORGANID = System.getProperty("ESB.SYSTEM.CODE");

	public static final String KEY_SDK_VERSION = "key_sdk_version";
    
}
