/*
 * String constants naming the id, code and checked fields of a sync center record.
 */
package com.briveren.esb.model;

public class SynCenterField {
	
	public final static String SYNCENTER_ID = "syn_center_id";
	
	public final static String SYNCENTER_CODE = "syn_center_code";
	
	public final static String CHECKED = "checked";

}
