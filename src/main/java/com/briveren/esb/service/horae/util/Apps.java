package com.briveren.esb.service.horae.util;

/**
 * Contains application utility methods.
 * 
 * 
 */
public final class Apps {

	private Apps() {
		throw new AssertionError("The Apps utility must not be instantiated.");
	}

	/**
	 * The application identifier
	 */
	private static final String APP_ID = "iHorae";

	/**
	 * The application name
	 */
	private static final String APP_NAME = "iNet Solutions Horae Service";

	/**
	 * Get the application identifier.
	 * 
	 * 
	 * @return the application identifier.
	 */
	public static String getAppId() {
		return APP_ID;
	}

	/**
	 * Get the application name.
	 * 
	 * 
	 * @return the application name.
	 */
	public static String getAppName() {
		return APP_NAME;
	}

	/**
	 * Get the service version.
	 * 
	 * @return the API version
	 */
	public static String getVersion() {
		return "2013-07-01";
	}

	public static String getDb() {
		return "horae";
	}
}
