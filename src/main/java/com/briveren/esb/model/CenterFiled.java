/*
 * String constants naming the fields of a center record, plus four mode values. The mode values
 * are NONE, PUSH_CENTER, POLL_CENTER and PARALLEL_CENTER.
 */
package com.briveren.esb.model;

public class CenterFiled {
	
	public final static String CENTER_ID = "center_id";
	
	public final static String CENTER_NAME = "center_name";
	
	public final static String CENTER_CODE = "center_code";
	
	public final static String CENTER_COMM_VIA_MAIL = "center_comm_via_mail";
	
	public final static String CENTER_MAIL = "center_mail";
	
	public final static String CENTER_HOST = "center_host";
	
	public final static String CENTER_KEY = "center_key";
	
	public final static String CENTER_SECRET = "center_secret";
	
	public final static String CENTER_ENCRYPT_KEY = "center_encrypt_key";
	
	public final static String CENTER_REGISTERED = "center_registered";
	
	public final static String CENTER_TYPE = "center_type";
	
	/**
	 * The constant's name and its value differ: it holds center_account_id.
	 */
	public final static String CENTER_AID = "center_account_id";
	
	/**
	 * The value is center_addr, which is shorter than the constant's name.
	 */
	public final static String CENTER_ADDRESS = "center_addr";
	
	public final static String CENTER_ONLINE = "center_online";
	
	public final static String CENTER_TYPE_ADDR = "center_type_address";
	
	public final static String CENTER_ACCOUNT = "center_account";
	
	/**
	 * The value is lasted_date, without the center_ prefix the other keys carry, so lookups must
	 * use this exact string.
	 */
	public final static String CENTER_LASTED_DATE = "lasted_date";
	
	
	/**
	 * These four mode strings are the same values that ClientFiled declares.
	 */
	public final static String NONE = "NONE";
	public final static String PUSH_CENTER = "PUSH_CENTER";
	public final static String POLL_CENTER = "POLL_CENTER";
	public final static String PARALLEL_CENTER = "PARALLEL_CENTER";

}
