/*
 * String constants naming the fields of an agency record. The values are short names such as id
 * and code, with no table prefix.
 */
package com.briveren.esb.model;

public class RegExAgencyField {
	
	public final static String AGENCY_ID = "id";
	
	public final static String AGENCY_CODE = "code";
	
	public final static String AGENCY_REG_CODE = "reg_code";
	
	public final static String AGENCY_REG_DATE = "reg_date";
	
	public final static String AGENCY_CENTER_REG_ON = "center_reg_on";
	
	public final static String AGENCY_STATUS = "status";
	
	public final static String AGENCY_MODIFIED = "modified";
	
	public final static String AGENCY_ACTION = "action";

}
