/*
 * Holds nine string constants, each a unit_-prefixed field name such as unit_id, unit_code or
 * unit_version. The class has no behaviour, only shared names.
 */
package com.briveren.esb.model;

public class UnitFiled {
	public static final String UNIT_ID = "unit_id";
	public static final String UNIT_PID = "unit_pid";
	public static final String UNIT_NAME = "unit_name";
	public static final String UNIT_CODE = "unit_code";
	public static final String UNIT_MAIL = "unit_mail";
	public static final String UNIT_CENTERCODE = "unit_centerCode";
	public static final String UNIT_DELETED = "unit_deleted";
	public static final String UNIT_VERSION = "unit_version";
	public static final String UNIT_MODIFIEDDATE = "unit_modifiedDate";
}
