/*
 * String constants naming the fields of an imported HMAC record.
 */
package com.briveren.esb.model;

public class ImpHmacFiled {
	public final static String IMP_HMAC_ACCOUNT = "hmac_account";
	public final static String IMP_HMAC_AID = "hmac_aid";
	public final static String IMP_HMAC_DESCRIPTION = "hmac_description";
	public final static String IMP_HMAC_ALGORITHM = "hmac_algorithm";
	public final static String IMP_HMAC_KEY = "hmac_key";
	public final static String IMP_HMAC_SECRET_KEY = "hmac_secret_key";
	public final static String IMP_HMAC_ACTIVE = "hmac_active";
	/**
	 * Unlike the other keys, this value is plain id, without the hmac_ prefix.
	 */
	public final static String IMP_HMAC_ID = "id";

}
