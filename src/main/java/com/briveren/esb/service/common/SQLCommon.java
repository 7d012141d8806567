/*
 * Holds the SQL text that the service layer hands to JDBC: stored-procedure calls written in the {
 * call ... } escape form for CallableStatement, and plain INSERT, SELECT and UPDATE statements
 * with ? placeholders for PreparedStatement. The class keeps no state beyond these constants and
 * one method that builds a count query around a caller-supplied IN list. Values are bound by
 * placeholder position, so any edit to a string here must be matched by the code that binds its
 * parameters.
 */
package com.briveren.esb.service.common;

/**
 * <strong>Title : </strong>SQLCommon.java<br>
 * <strong>Description : </strong> Lưu trữ các sql dùng chung<br>
 */
public class SQLCommon {

	
	/**
	 * Each ? in a call string is one procedure argument, input or output, so the number of ? must
	 * equal the procedure's parameter list, and any output slot must be registered on the
	 * CallableStatement before it runs.
	 */
	public static final String SQL_SAVE_SKNOBSTICKS = "{ call VNPT_ESB_KNOBSTICK.SP_SAVE_SKNOBSTICKS(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	public static final String SQL_SAVE_RKNOBSTICKS = "{ call VNPT_ESB_KNOBSTICK.SP_SAVE_RKNOBSTICKS(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	public static final String SQL_LOG_ERR_SKNOBSTICKS = "{ call VNPT_ESB_KNOBSTICK.SP_SAVE_ERROR_SKNOBSTICKS(?,?,?,?,?,?)}";
	
	/**
	 * Two activity procedures exist here: this one takes 10 arguments, while
	 * SQL_INSERT_ACTIVITY_LOGS further down calls SaveServiceActivityNew with 19, so the two
	 * strings cannot be swapped without changing the binding code.
	 */
	public static final String SQL_SAVE_SERVICE_ACTIVITY = "{ call VNPT_ESB_ACTIVITIES_tapi.SaveServiceActivity(?,?,?,?,?,?,?,?,?,?)}";
	
	public static final String SQL_SAVE_SENDER_AND_RECEIVER = "{ call VNPT_ESB_KNOBSTICK.SP_SAVE_SENDER_AND_RECEIVER(?,?,?,?,?,?,?,?)}";
	
	public static final String SQL_SAVE_RECEIVER = "{ call VNPT_ESB_KNOBSTICK.SP_SAVE_RECEIVER(?,?,?,?,?,?,?,?)}";

	public static final String SQL_UPDATE_CANCELLATION = "{ call RKNOBSTICKS.updateCancellation(?,?,?,?,?)}";
	
	public static final String SQL_SAVE_PENDING_UNIT = "{call vnpt_esb_punits_tapi.ins(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";

	/**
	 * In these inserts the ID is the first placeholder, so the caller supplies the primary key
	 * itself; the second column holds the id of the record the row belongs to.
	 */
	public static final String SQL_INS_RECEIVERS = "INSERT INTO VNPT_ESB_SKNOBSTICKS_RECEIVERS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_RECEIVER_NO,CODE,NAME) VALUES(?,?,?,?,?)";
	
	public static final String SQL_INS_SENDER = "INSERT INTO VNPT_ESB_SKNOBSTICKS_SENDER(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)";

	public static final String SQL_INS_FROM = "INSERT INTO VNPT_ESB_SKNOBSTICKS_FROM(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)";
	
	public static final String SQL_INS_TARGET = "INSERT INTO VNPT_ESB_EDC_FLE_TARGETS(ID,EDOC_FILES_ID,SDK_VERSION,FILE_NAME,FILE_LOCATION) VALUES(?,?,?,?,?)";
	
	public static final String SQL_INS_SKNOBSTICKS_ATTS = "INSERT INTO VNPT_ESB_SKNOBSTICKS_ATTS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_ATTS_NO,SKNOBSTICKS_ATTS_VALUE) VALUES(?,?,?,?)";
	
	public static final String SQL_INS_SKNBSTK_TRACE_HEADERS = "INSERT INTO VNPT_ESB_SKNBSTK_TRACE_HEADERS (ID,SKNOBSTICKS_ID,SKNBSTK_TRACE_HEADER_NO,ORGAN_ID,TIMESTAMP) VALUES (?,?,?,?,?)";
	
	public static final String SQL_INS_RKNOBSTICKS_SENDER="INSERT INTO VNPT_ESB_RKNOBSTICKS_SENDER(ID,RKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)";

	public static final String SQL_INS_RKNOBSTICKS_RECEIVER="INSERT INTO VNPT_ESB_RKNOBSTICKS_RECEIVER(ID,RKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)";

	public static final String SQL_INS_RKNOBSTICKS_FROM="INSERT INTO VNPT_ESB_RKNOBSTICKS_FROM(ID,RKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)";

	public static final String SQL_INS_RKNOBSTICKS_AGENCIES="INSERT INTO VNPT_ESB_RKNOBSTICKS_AGENCIES(ID,RKNOBSTICKS_ID,AGANCY_NO,CODE,NAME) VALUES(?,?,?,?,?)";
	
	public static final String SQL_INS_RKNBSTK_TRACE_HEADERS="INSERT INTO VNPT_ESB_RKNBSTK_TRACE_HEADERS(ID,RKNOBSTICKS_ID,TRACE_HEADER_NO,ORGAN_ID,TIMESTAMP) VALUES(?,?,?,?,?)";
	
	public static final String SQL_INS_EDHISTORY="INSERT INTO VNPT_ESB_EDHISTORY(ID,CODE_NOTATION,CODE_NUMBER,PROM_DATE,PROM_DATE_STR,SUBJECT,STEERING_TYPE,SIGN_NUMBER) VALUES(?,?,?,?,?,?,?,?)";
	
	public static final String SQL_INS_EDHISTORY_SOURCE="INSERT INTO VNPT_ESB_EDHISTORY_SOURCE(ID,EDHISTORY_ID,SOURCE_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE,MOBILE) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
	
	public static final String SQL_INS_EDHISTORY_TARGETS = "INSERT INTO VNPT_ESB_EDHISTORY_TARGETS(ID,EDHISTORY_ID,EDHISTORY_TARGET_NO,TARGET_ID,NAME,ADDRESS,EMAIL,IN_CHARGE,TELEPHONE,FAX,WEBSITE) VALUES(?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * The sixth placeholder is bound as text and converted by TO_DATE, so it must follow the
	 * pattern YYYY/MM/DD HH24:MI:SS with the hour in 24-hour form, or the insert fails on
	 * conversion.
	 */
	public static final String SQL_INS_EDHISTORY_TARGETS_HIS = "INSERT INTO VNPT_ESB_EDHISTORY_TARGETS_HIS (ID ,EDHISTORY_TARGETS_ID ,TARGETS_HIS_NO ,STATUS_CODE ,DESCRIPTION ,TIMESTAMP ,ORGAN_ID ,STAFF_DEPARTMENT ,STAFF,EMAIL,MOBILE) VALUES (?,?,?,?,?,TO_DATE(?,'YYYY/MM/DD HH24:MI:SS'),?,?,?,?,?)";

	public static final String SQL_INS_EDHIS_RESPONSE_FOR="INSERT INTO VNPT_ESB_EDHIS_RESPONSE_FOR(ID,EDHISTORY_ID,ORGAN_ID,SIGN_NUMBER,PROM_DATE_STR) VALUES(?,?,?,?,?)";
	
	public static final String SQL_INS_FLE_METADATA="INSERT INTO VNPT_ESB_EDC_FLE_METADATA(ID,EDOC_FILES_ID,CONTENT_SHA256) VALUES(?,?,?)";
	
	/**
	 * Builds a count of history rows matching a sign number, a source id and any of several target
	 * ids. The inParam text is pasted verbatim inside IN (...), so it sets how many values follow:
	 * for three targets pass "?,?,?" and bind sign number at 1, source id at 2 and the targets at
	 * 3 to 5, five values in all.
	 */
	public static final String SQL_CHECK_EDHISTORY_UNIQUE(String inParam){
		return " SELECT count(1) AS count FROM VNPT_ESB_EDHISTORY A, VNPT_ESB_EDHISTORY_SOURCE B, VNPT_ESB_EDHISTORY_TARGETS C " + 
			    " WHERE A.ID = B.EDHISTORY_ID " + 
			    " AND A.ID = C.EDHISTORY_ID " + 
			    " AND A.SIGN_NUMBER = ? " + 
			    " AND B.SOURCE_ID = ? " + 
			    " AND C.TARGET_ID IN ("+inParam+") ";
	}

	//dùng trong lúc verify dữ liệu	
	public static final String SQL_SEL_UNIT="select count(1) count from VNPT_ESB_UNITS where DELETED='false' and code = ?";

	/**
	 * Counts agencies whose code equals either bound value; binding the same code twice still
	 * counts a single matching row once, so a result of 2 means both codes exist only when they
	 * differ.
	 */
	public static final String SQL_CHECK_UNIT_FROM_TO="select count(*) from vnpt_esb_agencies where code =? or code = ?";

	//kiem tra ca co khong phan biet doi tac va cham dieu hanh, trong truong hop dieu hanh --> can bo sung lenh order by rownum chi lay ban ghi dau tien
	public static final String SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER = "select count(1) count from (select * from VNPT_ESB_UNITS where pid!='0' and DELETED='false' and CENTER_CODE in (select code from vnpt_esb_centers where ACCOUNT_ID is not null and ACCOUNT_ID !='NONE') union all select * from VNPT_ESB_UNITS where pid!='0' and DELETED='false'   and center_code='"+System.getProperty("ESB.SYSTEM.CODE")+"' and code in (select code from VNPT_ESB_AGENCIES where ACCOUNT_ID is not null and ACCOUNT_ID !='NONE')) where code = ? and center_code=?";

	/**
	 * The inner join on CODE drops any receiver whose code has no row in VNPT_ESB_UNITS, so the
	 * result can be shorter than the stored receiver list.
	 */
	public static final String SQL_SEL_RECEIVERS="SELECT A.CODE,A.NAME,B.CENTER_CODE,B.SDK_VERSION FROM VNPT_ESB_SKNOBSTICKS_RECEIVERS A, VNPT_ESB_UNITS B WHERE A.CODE=B.CODE AND A.SKNOBSTICKS_ID=? ";

	/**
	 * The two tables are joined on their own ID columns, so a file row is found only when it
	 * shares its id with the record.
	 */
	public static final String SQL_SEL_SENDER_SDK="SELECT A.VERSION_SDK,A.TYPE, B.FILE_LOCATION FROM VNPT_ESB_SKNOBSTICKS A, VNPT_ESB_EDOC_FILES B WHERE A.ID=B.ID AND A.ID=? ";

	public static final String SQL_SEL_SPAMFILTER="SELECT ID,TIME_EXPIRE,MAX_COUNT,TYPE FROM VNPT_ESB_SPAM_FILTER WHERE ACTIVE='true'";

	/**
	 * Used after SQL_SEL_SPAMFILTER: each active filter's ID is bound here, and ordering by
	 * CONDITION_NO returns its conditions in their defined sequence.
	 */
	public static final String SQL_SEL_SPAMCONDITION="SELECT CONDITION_NO,CONDITION_VALUE FROM VNPT_ESB_SPAM_FILTER_CONDTS WHERE SPAM_FILTER_ID= ? ORDER BY CONDITION_NO";

	public static final String SQL_SEL_NAME_BY_ID="SELECT NAME FROM VNPT_ESB_UNITS WHERE CODE=?";
	
	/**
	 * Sorting by CREATE_DATE descending puts the newest matching target first, so a caller reading
	 * one row gets the latest entry.
	 */
	public static final String SQL_SEL_EDHISTORY_TARGETS_BY_ID = "SELECT C.ID AS EDHISTORY_ID FROM VNPT_ESB_EDHISTORY A, " + 
			"VNPT_ESB_EDHISTORY_SOURCE B, VNPT_ESB_EDHISTORY_TARGETS C " + 
			"WHERE A.ID = B.EDHISTORY_ID " + 
			" AND A.ID = C.EDHISTORY_ID " + 
			" AND A.SIGN_NUMBER = ? " + 
			" AND B.SOURCE_ID = ? " + 
			" AND C.TARGET_ID = ? " + 
			"ORDER BY A.CREATE_DATE DESC ";

	/**
	 * Selects every column, so the column order and count follow the table definition rather than
	 * this text.
	 */
	public static final String SQL_GET_CONFIG_AD_CONFIG= " SELECT  * FROM VNPT_ESB_CONFIG_AD_CONFIG ";
	
	public static final String SQL_UPD_SKNOBSTICKS="UPDATE VNPT_ESB_SKNOBSTICKS SET STATUS = ? where ID=?";
	
	public static final String SQL_UPD_SKNOBSTICKS_SPAM="UPDATE VNPT_ESB_SKNOBSTICKS SET SPAM = ? where ID=?";
	
	public static final String SQL_VALIDATE_SPAM_FILTER = "{ call VNPT_ESB_KNOBSTICK.SP_VALIDATE_SPAM_FILTER(?,?,?,?,?,?,?,?,?)}";
	
	public static final String SQL_VALIDATE_RULES = "{ call VNPT_ESB_KNOBSTICK.SP_VALIDATE_RULES(?,?,?,?,?,?,?)}";

	public static final String SQL_INSERT_ACTIVITY_LOGS = "{call VNPT_ESB_ACTIVITIES_TAPI.SaveServiceActivityNew(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	
	public static final String SQL_CHECK_PASSWORD = "{call vnptesb.RKNOBSTICKS.FINDPASSWORDBYCODE(?,?,?)}";
	
	public static final String SQL_FILL_ALL_AGENCY = "{ call vnptesb.VNPT_ESB_UNITS_TAPI.getAllUnits(?) }";

	/**
	 * This string and SQL_findReceiverAgentStatus name the same procedure with the same four
	 * arguments, so both return the same result.
	 */
	public static final String SQL_findRknobstickAndOtherBySId = "{call RKNOBSTICKS.findRknobstickAndOtherBySId(?,?,?,?)}";

	public static final String SQL_findRknobstickAndOtherBySId_agencies="{call RKNOBSTICKS.findRknobstickAgenciesById(?,?)}";

	public static final String SQL_findRknobstickAndOtherBySId_traceheaders="{call RKNOBSTICKS.findRknobstickTraceHeadersById(?,?)}";

	public static final String SQL_findReceiverAgentStatus="{call RKNOBSTICKS.findRknobstickAndOtherBySId(?,?,?,?)}";

	public static final String SQL_findWaitingStatusKnobstick="{call RKNOBSTICKS.getRKnobsticksWaiting(?,?,?)}";

	public static final String SQL_incDeliveredAfterReceiver="{call RKNOBSTICKS.updateRKnobstickDeliveryByID(?,?,?,?,?)}";

	public static final String SQL_knobstickServiceGetReceiverKnobstick="{call RKNOBSTICKS.findRknobstickAndOtherById(?,?,?,?,?)}";

	public static final String SQL_GetReceiverKnobstick="{call RKNOBSTICKS.findRknobstick(?,?,?,?)}";

	public static final String SQL_saveReceiveKnobstick="{call RKNOBSTICKS.updateRKnobstickStatusByID_1(?,?,?,?,?)}";

	public static final String SQL_knobstickServiceGetSenderKnobstick="{call RKNOBSTICKS.findSknobstickById(?,?,?,?)}";

}
