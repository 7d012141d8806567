/*
 * Holds the SQL text that the data access code binds and runs: plain INSERT, UPDATE and SELECT
 * statements for PreparedStatement, and JDBC call-escape strings of the form {call
 * package.procedure(?,...)} for CallableStatement. Each ? is bound by position, so a caller must
 * set parameters in the order of the column or argument list. When a procedure's signature
 * changes, the placeholder count here must change with it. These are compile-time String
 * constants, so classes that read them get the value inlined and must be recompiled after an edit
 * here.
 */
package org.briveren.haroe.db;

public class SQLCommon {
	/**
	 * The save and error-log calls go to the same stored package; the save takes 8 positional
	 * arguments and the error log takes 6.
	 */
	public final static String SQL_SAVE_SKNOBSTICKS = "{ call VNPT_ESB_KNOBSTICK.SP_SAVE_SKNOBSTICKS(?,?,?,?,?,?,?,?)}";
	public final static String SQL_LOG_ERR_SKNOBSTICKS = "{ call VNPT_ESB_KNOBSTICK.SP_SAVE_ERROR_SKNOBSTICKS(?,?,?,?,?,?)}";
	/**
	 * The caller supplies the ID, so nothing is read from a sequence here; storing several
	 * receivers for one parent means running this once per receiver with the same SKNOBSTICKS_ID.
	 */
	public final static String SQL_INS_RECEIVERS = "INSERT INTO VNPT_ESB_SKNOBSTICKS_RECEIVERS(ID,SKNOBSTICKS_ID,SKNOBSTICKS_RECEIVER_NO,CODE,NAME) VALUES(?,?,?,?,?)";
	public final static String SQL_INS_SENDER = "INSERT INTO VNPT_ESB_SKNOBSTICKS_SENDER(ID,SKNOBSTICKS_ID,CODE,NAME) VALUES(?,?,?,?)";
	/**
	 * Only SKNOBSTICKS_ID is supplied, so every other column, including status and number_retry,
	 * gets whatever the table assigns on insert.
	 */
	public final static String SQL_INS_SKNOBSTICKS_RETRY ="INSERT INTO VNPT_ESB_SKNOBSTICKS_RETRY(SKNOBSTICKS_ID) VALUES(?)";
	/**
	 * Parameter 1 is the new status and parameter 2 is the SKNOBSTICKS_ID. Each run adds one to
	 * number_retry and sets update_date from the database clock (Oracle sysdate). The row must
	 * already exist from SQL_INS_SKNOBSTICKS_RETRY, or the update touches zero rows.
	 */
	public final static String SQL_UPDATE_SKNOBSTICKS_RETRY= "UPDATE VNPT_ESB_SKNOBSTICKS_RETRY set status=?, update_date=sysdate, number_retry=number_retry+1 where sknobsticks_id=?";
	public final static String SQL_INS_TARGET = "INSERT INTO VNPT_ESB_EDC_FLE_TARGETS(ID,EDOC_FILES_ID,SDK_VERSION,FILE_NAME,FILE_LOCATION) VALUES(?,?,?,?,?)";
	/**
	 * Returns one row with a column aliased count; 0 means no unit has that code, and any higher
	 * value means at least one does.
	 */
	public final static String SQL_SEL_UNIT = "select count(1) count from VNPT_ESB_UNITS where code=?";
	/**
	 * The comma join keeps only receivers whose CODE also exists in the units table, so a receiver
	 * with an unknown code is left out of the result.
	 */
	public final static String SQL_SEL_RECEIVERS = "SELECT A.CODE,A.NAME,B.CENTER_CODE,B.VERSION FROM VNPT_ESB_SKNOBSTICKS_RECEIVERS A, VNPT_ESB_UNITS B WHERE A.CODE=B.CODE AND A.SKNOBSTICKS_ID=? ";
	/**
	 * Pairs a record with its file row by requiring both tables to share the same ID, which is
	 * also the single bound parameter.
	 */
	public final static String SQL_SEL_SENDER_SDK = "SELECT A.VERSION_SDK, B.FILE_LOCATION FROM VNPT_ESB_SKNOBSTICKS A, VNPT_ESB_EDOC_FILES B WHERE A.ID=B.ID AND A.ID=? ";
	/**
	 * Parameter 1 is the unit code and parameter 2 is the center code; only rows whose deleted
	 * column holds the text 'false' are counted, so deleted is compared as a string.
	 */
	public final static String SQL_SEL_FROM_UNIT_IN_AGENCY_OR_CENTER = "select count(1) count from VNPT_ESB_UNITS where code=? and center_code=? and deleted='false'";
	
	public final static String SQL_CHECK_PASSWORD = "{call RKNOBSTICKS.FINDPASSWORDBYCODE(?,?,?)}";
	public final static String SQL_checkKnobstickBeforeDeliver = "{call RKNOBSTICKS.checkKnobstickBeforeDeliver(?,?)}";
	
	public final static String SQL_FILL_ALL_AGENCY = "{ call VNPT_ESB_UNITS_TAPI.getAllUnits(?) }";
	public final static String SQL_findRknobstickAndOtherBySId="{call RKNOBSTICKS.findRknobstickAndOtherBySId(?,?,?,?)}";
	public final static String SQL_findRknobstickAndOtherBySId_agencies="{call RKNOBSTICKS.findRknobstickAgenciesById(?,?)}";
	public final static String SQL_findRknobstickAndOtherBySId_traceheaders="{call RKNOBSTICKS.findRknobstickTraceHeadersById(?,?)}";
	/**
	 * Names the same procedure with the same four placeholders as SQL_findRknobstickAndOtherBySId;
	 * editing one constant does not change the other.
	 */
	public final static String SQL_findReceiverAgentStatus = "{call RKNOBSTICKS.findRknobstickAndOtherBySId(?,?,?,?)}";
	public final static String SQL_findWaitingStatusKnobstick = "{call RKNOBSTICKS.getRKnobsticksWaiting(?,?,?,?)}";
	/**
	 * The _1 and _3 update procedures each take nine positional arguments, so the same binding
	 * order fits both constants, but each names a distinct procedure.
	 */
	public final static String SQL_incDeliveredAfterReceiver1 = "{call RKNOBSTICKS.updateRKnobstickStatusByID_1(?,?,?,?,?,?,?,?,?)}";
	public final static String SQL_incDeliveredAfterReceiver = "{call RKNOBSTICKS.updateRKnobstickStatusByID_3(?,?,?,?,?,?,?,?,?)}";
	public final static String SQL_knobstickServiceGetReceiverKnobstick = "{call RKNOBSTICKS.findRknobstickAndOtherById(?,?,?,?,?)}";
	public final static String SQL_knobstickServiceGetReceiverKnobstickXroad = "{call RKNOBSTICKS.findRknobstickByIdXroad(?,?,?,?)}";
	public final static String SQL_GetReceiverKnobstick = "{call RKNOBSTICKS.findRknobstick(?,?,?,?)}";
	public final static String SQL_GetReceiverKnobstickXroad = "{call RKNOBSTICKS.findRknobstickXroad(?,?,?)}";
	public final static String SQL_updateReceiveKnobstickStatus = "{call RKNOBSTICKS.updateRKnobstickStatusByID_2(?,?,?,?,?,?)}";
	public final static String SQL_knobstickServiceGetSenderKnobstick = "{call RKNOBSTICKS.findSknobstickById(?,?,?,?)}";
	public final static String SQL_resolveStorableHmacSecurity = "{call VNPT_ESB_HMACS_TAPI.findByHmacId(?,?)}";
	public final static String SQL_resolveStorableRsaSecurity = "{call VNPT_ESB_RSAS_TAPI.findByRsaId(?,?)}";
	public final static String SQL_save_pending_unit = "{call vnpt_esb_punits_tapi.ins(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	public final static String SQL_save_sdk_versions = "{call VNPT_ESB_SKDVERS_TAPI.ins(?,?,?,?,?,?,?,?)}";
	public final static String SQL_find_sdk_versions = "{call VNPT_ESB_SKDVERS_TAPI.findByAccSKDVERSType(?,?,?)}";
	public final static String SQL_unitServiceFindByCode = "{call VNPT_ESB_UNITS_TAPI.findbycodecentercode(?,?,?)}";
	public final static String SQL_punitServiceFindByCode = "{call vnpt_esb_punits_tapi.findbycodecentercode(?,?,?)}";
	public final static String SQL_unitServiceLoadByCode = "{call VNPT_ESB_UNITS_TAPI.findbycode(?,?)}";
	public final static String SQL_unitServiceLoadByCenterCode = "{call VNPT_ESB_UNITS_TAPI.findbyCenterCode(?,?)}";
	public final static String SQL_LIST_ROUTE_PATH = "{call RKNOBSTICKS.getlistroutepath(?)}";
	public final static String SQL_LIST_ALL_UNITS = "{call VNPT_ESB_UNITS_TAPI.getUnits(?)}";
	public final static String SQL_INSERT_EDOC_FILES = "{call VNPT_ESB_EDOC_FILES_TAPI.ins(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	
	public final static String SQL_INSERT_ACTIVITY_LOGS = "{call VNPT_ESB_ACTIVITIES_TAPI.SaveServiceActivityNew(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
	
	public final static String SQL_unitServiceUpdateChildrenByParentId = "{call vnpt_esb_punits_tapi.updatepunitsbycode(?,?,?,?)}";
	
	
}
