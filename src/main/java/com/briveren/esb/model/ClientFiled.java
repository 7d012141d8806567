/*
 * String constants naming the fields of a client record, plus four mode values.
 */
package com.briveren.esb.model;

public class ClientFiled {
	
	public final static String CLIENT_ID = "client_id";
	
	/**
	 * The value is client_aid, not client_account_id.
	 */
	public final static String CLIENT_ACCOUNT_ID = "client_aid";
	
	public final static String CLIENT_TYPE = "client_type";
	
	public final static String CLIENT_ADDRESS = "client_address";
	
	public final static String CLIENT_TYPE_ADDRESS = "client_type_address";
	
	public final static String CLIENT_ONLINE = "client_online";
	
	public final static String CLIENT_LASTED_DATE = "client_lasted_date";
	
	/**
	 * These mode strings are identical to CenterFiled's, so the two sets compare equal.
	 */
	public final static String NONE = "NONE";
	public final static String PUSH_CENTER = "PUSH_CENTER";
	public final static String POLL_CENTER = "POLL_CENTER";
	public final static String PARALLEL_CENTER = "PARALLEL_CENTER";

}
