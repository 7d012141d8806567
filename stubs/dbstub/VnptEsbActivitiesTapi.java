/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): the PL/SQL package
 * VNPT_ESB_ACTIVITIES_TAPI (activity log), as Java methods registered on H2 under schema
 * VNPT_ESB_ACTIVITIES_TAPI. An activity (id = request id) has its service outcome and
 * knobstick metadata rows; the cursor returned holds (ReturnCode, ReturnMessage).
 */
package dbstub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class VnptEsbActivitiesTapi {

	private VnptEsbActivitiesTapi() {
	}

	public static ResultSet SaveServiceActivity(Connection c, String requestId, String slotType, String knobstickId,
			String signNumber, String subject, String service, String message, String errorCode, String errorType, Object out)
			throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIIIC");
		}
		Call.update(c, "INSERT INTO VNPT_ESB_ACTIVITIES (id, created_time) SELECT ?, SYSDATE FROM DUAL"
				+ " WHERE NOT EXISTS (SELECT 1 FROM VNPT_ESB_ACTIVITIES WHERE id = ?)", requestId, requestId);
		saveDetails(c, requestId, slotType, knobstickId, signNumber, subject, service, message, errorCode, errorType);
		return Call.result("IIIIIIIIIC", Call.pair(c, "ReturnCode", "0", "ReturnMessage", "Saved"));
	}

	public static ResultSet SaveServiceActivityNew(Connection c, String requestId, String requestIp, String organCode,
			String organName, String accountId, String accountName, String time, String action, String version,
			String status, String slotType, String knobstickId, String signNumber, String subject, String service,
			String message, String errorCode, String errorType, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIIIIIIIIIIIIC");
		}
		Call.update(c, "INSERT INTO VNPT_ESB_ACTIVITIES (id, request_ip, created_time, organ_code, organ_name, account_id,"
				+ " account_name, action, version, status, knobstick_id) VALUES (?,?, TO_DATE(?, 'YYYY/MM/DD HH24:MI:SS'), ?,?,?,?,?,?,?,?)",
				requestId, requestIp, time, organCode, organName, accountId, accountName, action, version, status, knobstickId);
		saveDetails(c, requestId, slotType, knobstickId, signNumber, subject, service, message, errorCode, errorType);
		return Call.result("IIIIIIIIIIIIIIIIIIC", Call.pair(c, "ReturnCode", "0", "ReturnMessage", "Saved"));
	}

	private static void saveDetails(Connection c, String requestId, String slotType, String knobstickId, String signNumber,
			String subject, String service, String message, String errorCode, String errorType) throws SQLException {
		if (message != null && message.length() > 4000) {
			message = message.substring(0, 4000);
		}
		Call.update(c, "INSERT INTO VNPT_ESB_ACTIVITIES_SERVICE (activities_id, error_code, error_type, message, service)"
				+ " VALUES (?,?,?,?,?)", requestId, errorCode, errorType, message, service);
		Call.update(c, "INSERT INTO VNPT_ESB_ACTIVITIES_METADATA (activities_id, knobstick_id, slot_type, sign_number, subject)"
				+ " VALUES (?,?,?,?,?)", requestId, knobstickId, slotType, signNumber, subject);
	}
}
