/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): the PL/SQL package
 * RKNOBSTICKS (received knobsticks), as Java methods registered on H2 under schema RKNOBSTICKS.
 */
package dbstub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class Rknobsticks {

	private Rknobsticks() {
	}

	private static final String DATE_TIME = "'YYYY/MM/DD HH24:MI:SS'";

	/** The columns every receive-knobstick cursor carries. */
	private static final String R_COLUMNS = "r.id, r.status, r.title, r.notation, r.create_at, r.complete_at, r.prom_date_str,"
			+ " r.type, r.bucket, r.content_id, r.version_id, r.length, r.amount_att, r.expire_content, r.version_sdk,"
			+ " r.delivered, r.available, r.max_attempts, r.read_at,"
			+ " (SELECT MAX(s.code) FROM VNPT_ESB_RKNOBSTICKS_SENDER s WHERE s.rknobsticks_id = r.id) sender_code,"
			+ " (SELECT MAX(s.name) FROM VNPT_ESB_RKNOBSTICKS_SENDER s WHERE s.rknobsticks_id = r.id) sender_name,"
			+ " (SELECT MAX(t.code) FROM VNPT_ESB_RKNOBSTICKS_RECEIVER t WHERE t.rknobsticks_id = r.id) receiver_code,"
			+ " (SELECT MAX(t.name) FROM VNPT_ESB_RKNOBSTICKS_RECEIVER t WHERE t.rknobsticks_id = r.id) receiver_name,"
			+ " (SELECT MAX(f.code) FROM VNPT_ESB_RKNOBSTICKS_FROM f WHERE f.rknobsticks_id = r.id) from_code,"
			+ " (SELECT MAX(f.name) FROM VNPT_ESB_RKNOBSTICKS_FROM f WHERE f.rknobsticks_id = r.id) from_name";

	/** The file of the sent knobstick converted for the given sdk version, else the file as sent. */
	private static final String FILE_COLUMNS = " NVL((SELECT MAX(t.file_location) FROM VNPT_ESB_EDC_FLE_TARGETS t"
			+ " WHERE t.edoc_files_id = r.send_knobstick_id AND t.sdk_version = ?),"
			+ " (SELECT MAX(e.file_location) FROM VNPT_ESB_EDOC_FILES e WHERE e.id = r.send_knobstick_id)) file_location,"
			+ " NVL((SELECT MAX(t.file_name) FROM VNPT_ESB_EDC_FLE_TARGETS t"
			+ " WHERE t.edoc_files_id = r.send_knobstick_id AND t.sdk_version = ?),"
			+ " (SELECT MAX(e.file_name) FROM VNPT_ESB_EDOC_FILES e WHERE e.id = r.send_knobstick_id)) file_name,"
			+ " NVL((SELECT MAX(t.content_sha256) FROM VNPT_ESB_EDC_FLE_TARGETS t"
			+ " WHERE t.edoc_files_id = r.send_knobstick_id AND t.sdk_version = ?), r.content_sha256) ";

	private static final String AGENCIES = "SELECT code, name FROM VNPT_ESB_RKNOBSTICKS_AGENCIES WHERE rknobsticks_id = ? ORDER BY agancy_no";
	private static final String TRACE_HEADERS = "SELECT organ_id, timestamp FROM VNPT_ESB_RKNBSTK_TRACE_HEADERS WHERE rknobsticks_id = ? ORDER BY trace_header_no";

	/** Knobsticks waiting for the agency: new ones, and failed ones still available. */
	public static ResultSet getRKnobsticksWaiting(Connection c, String agencyCode, String type, String sdkVersion, Object out)
			throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIC");
		}
		return Call.result("IIIC", Call.cursor(c, "SELECT " + R_COLUMNS + ","
				+ " NVL((SELECT MAX(t.content_sha256) FROM VNPT_ESB_EDC_FLE_TARGETS t WHERE t.edoc_files_id = r.send_knobstick_id"
				+ " AND t.sdk_version = ?), r.content_sha256) content_sha256_hcm"
				+ " FROM VNPT_ESB_RKNOBSTICKS r WHERE NVL(r.deleted, 0) = 0 AND r.type = ?"
				+ " AND r.id IN (SELECT rc.rknobsticks_id FROM VNPT_ESB_RKNOBSTICKS_RECEIVER rc WHERE rc.code = ?)"
				+ " AND (r.status = 'initial' OR (r.status = 'fail' AND r.available = 1)) ORDER BY r.create_at",
				sdkVersion, type, agencyCode));
	}

	/** Returns the number of rows updated (0 when the id is unknown). */
	public static ResultSet updateRKnobstickStatusByID_2(Connection c, String id, String status, String now, Integer delivered,
			Integer available, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIC");
		}
		int n = Call.update(c, "UPDATE VNPT_ESB_RKNOBSTICKS SET status = ?, complete_at = TO_DATE(?, " + DATE_TIME + "),"
				+ " delivered = ?, available = ?, updated_time = SYSDATE WHERE id = ?", status, now, delivered, available, id);
		return Call.result("IIIIIC", Call.cursor(c, "SELECT CAST(? AS INTEGER) updated FROM DUAL", n));
	}

	public static ResultSet updateRKnobstickStatusByID_1(Connection c, String id, String status, String completeTime,
			Integer delivered, String readAt, String reader, Integer maxAttempts, Integer available, Object out)
			throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIIC");
		}
		return Call.result("IIIIIIIIC", updateAfterRead(c, id, status, completeTime, delivered, readAt, reader, maxAttempts, available));
	}

	public static ResultSet updateRKnobstickStatusByID_3(Connection c, String id, String status, String completeTime,
			Integer delivered, String readAt, String reader, Integer maxAttempts, Integer available, Object out)
			throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIIC");
		}
		return Call.result("IIIIIIIIC", updateAfterRead(c, id, status, completeTime, delivered, readAt, reader, maxAttempts, available));
	}

	private static ResultSet updateAfterRead(Connection c, String id, String status, String completeTime, Integer delivered,
			String readAt, String reader, Integer maxAttempts, Integer available) throws SQLException {
		int n = Call.update(c, "UPDATE VNPT_ESB_RKNOBSTICKS SET status = ?, complete_at = TO_DATE(?, " + DATE_TIME + "),"
				+ " delivered = ?, read_at = TO_DATE(?, " + DATE_TIME + "), reader = ?, max_attempts = ?, available = ?,"
				+ " updated_time = SYSDATE WHERE id = ?", status, completeTime, delivered, readAt, reader, maxAttempts, available, id);
		return n > 0 ? Call.pair(c, "error_code", "0", "error_msg", "Updated")
				: Call.pair(c, "error_code", "-1", "error_msg", "Knobstick " + id + " not found");
	}

	/** Why nothing can be delivered for the knobstick: (code, message); code 1 means still in process. */
	public static ResultSet checkKnobstickBeforeDeliver(Connection c, String knobstickId, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IC");
		}
		Object status = Call.value(c, "SELECT status FROM VNPT_ESB_SKNOBSTICKS WHERE id = ?", knobstickId);
		Object spam = Call.value(c, "SELECT spam FROM VNPT_ESB_SKNOBSTICKS WHERE id = ?", knobstickId);
		Object received = Call.value(c, "SELECT COUNT(*) FROM VNPT_ESB_RKNOBSTICKS WHERE send_knobstick_id = ? OR id = ?",
				knobstickId, knobstickId);
		String code;
		String message;
		if (status == null && ((Number) received).intValue() == 0) {
			code = "2";
			message = "The knobstick you provide does not exist in our records.";
		} else if ("1".equals(spam)) {
			code = "3";
			message = "The knobstick was rejected as spam.";
		} else if ("fail".equals(status)) {
			code = "4";
			message = "The knobstick failed validation and was not delivered.";
		} else if ("done".equals(status) || ((Number) received).intValue() > 0) {
			code = "5";
			message = "The knobstick has no receive record for you.";
		} else {
			code = "1";
			message = "The knobstick is still being processed.";
		}
		return Call.result("IC", Call.pair(c, "code", code, "message", message));
	}

	/** Receive knobsticks made from one sent knobstick; cursors 3 and 4 hold their agencies and trace headers. */
	public static ResultSet findRknobstickAndOtherBySId(Connection c, String sId, Object o2, Object o3, Object o4)
			throws SQLException {
		if (Call.shape(c)) {
			return Call.result("ICCC");
		}
		return Call.result("ICCC",
				Call.cursor(c, "SELECT " + R_COLUMNS + ", r.content_sha256 FROM VNPT_ESB_RKNOBSTICKS r"
						+ " WHERE r.send_knobstick_id = ? AND NVL(r.deleted, 0) = 0 ORDER BY r.create_at", sId),
				Call.cursor(c, "SELECT a.rknobsticks_id, a.code, a.name FROM VNPT_ESB_RKNOBSTICKS_AGENCIES a, VNPT_ESB_RKNOBSTICKS r"
						+ " WHERE a.rknobsticks_id = r.id AND r.send_knobstick_id = ? ORDER BY a.rknobsticks_id, a.agancy_no", sId),
				Call.cursor(c, "SELECT h.rknobsticks_id, h.organ_id, h.timestamp FROM VNPT_ESB_RKNBSTK_TRACE_HEADERS h, VNPT_ESB_RKNOBSTICKS r"
						+ " WHERE h.rknobsticks_id = r.id AND r.send_knobstick_id = ? ORDER BY h.rknobsticks_id, h.trace_header_no", sId));
	}

	public static ResultSet findRknobstickAgenciesById(Connection c, String id, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IC");
		}
		return Call.result("IC", Call.cursor(c, AGENCIES, id));
	}

	public static ResultSet findRknobstickTraceHeadersById(Connection c, String id, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IC");
		}
		return Call.result("IC", Call.cursor(c, TRACE_HEADERS, id));
	}

	public static ResultSet findRknobstick(Connection c, String id, Object o2, Object o3, Object o4) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("ICCC");
		}
		return Call.result("ICCC", Call.cursor(c, "SELECT " + R_COLUMNS + " FROM VNPT_ESB_RKNOBSTICKS r WHERE r.id = ?", id),
				Call.cursor(c, AGENCIES, id), Call.cursor(c, TRACE_HEADERS, id));
	}

	/** The receive knobstick, if its receiver belongs to the given center. */
	public static ResultSet findRknobstickXroad(Connection c, String id, String centerCode, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIC");
		}
		return Call.result("IIC", Call.cursor(c, "SELECT " + R_COLUMNS + " FROM VNPT_ESB_RKNOBSTICKS r WHERE r.id = ?" + IN_CENTER,
				id, centerCode, centerCode));
	}

	private static final String IN_CENTER = " AND (r.to_code = ? OR r.to_code IN (SELECT u.code FROM VNPT_ESB_UNITS u WHERE u.center_code = ?))";

	public static ResultSet findRknobstickAndOtherById(Connection c, String id, String sdkVersion, Object o3, Object o4, Object o5)
			throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IICCC");
		}
		return Call.result("IICCC",
				Call.cursor(c, "SELECT " + R_COLUMNS + "," + FILE_COLUMNS + "content_sha256_hcm FROM VNPT_ESB_RKNOBSTICKS r WHERE r.id = ?",
						sdkVersion, sdkVersion, sdkVersion, id),
				Call.cursor(c, AGENCIES, id), Call.cursor(c, TRACE_HEADERS, id));
	}

	public static ResultSet findRknobstickByIdXroad(Connection c, String id, String centerCode, String sdkVersion, Object out)
			throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIC");
		}
		return Call.result("IIIC", Call.cursor(c, "SELECT " + R_COLUMNS + "," + FILE_COLUMNS + "content_sha256"
				+ " FROM VNPT_ESB_RKNOBSTICKS r WHERE r.id = ?" + IN_CENTER, sdkVersion, sdkVersion, sdkVersion, id, centerCode, centerCode));
	}

	/** The sent knobstick, its receivers and its trace headers. */
	public static ResultSet findSknobstickById(Connection c, String id, Object o2, Object o3, Object o4) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("ICCC");
		}
		return Call.result("ICCC",
				Call.cursor(c, "SELECT id, status, title, notation, create_at, complete_at, prom_date_str, type, bucket, content_id,"
						+ " version_id, length, amount_att, content_sha256, expire_content, version_sdk FROM VNPT_ESB_SKNOBSTICKS WHERE id = ?", id),
				Call.cursor(c, "SELECT code, name FROM VNPT_ESB_SKNOBSTICKS_RECEIVERS WHERE sknobsticks_id = ? ORDER BY sknobsticks_receiver_no", id),
				Call.cursor(c, "SELECT organ_id, timestamp FROM VNPT_ESB_SKNBSTK_TRACE_HEADERS WHERE sknobsticks_id = ? ORDER BY sknbstk_trace_header_no", id));
	}

	/** Account and secret of a center (type 1) or an agency (any other type) by its code. */
	public static ResultSet FINDPASSWORDBYCODE(Connection c, String code, Integer type, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIC");
		}
		String sql = type != null && type.intValue() == 1
				? "SELECT u.id, u.code, u.name, u.mail, CAST(NULL AS VARCHAR2(64)) pid, a.id accountid, a.mail accountmail,"
						+ " a.display_name accountname, NVL(h.secret_key, u.secret) secret_key FROM VNPT_ESB_CENTERS u"
				: "SELECT u.id, u.code, u.name, u.mail, u.pid, a.id accountid, a.mail accountmail,"
						+ " a.display_name accountname, h.secret_key FROM VNPT_ESB_AGENCIES u";
		return Call.result("IIC", Call.cursor(c, sql + " LEFT JOIN VNPT_ESB_ACCOUNTS a ON a.id = u.account_id"
				+ " LEFT JOIN VNPT_ESB_HMACS h ON h.account_id = u.account_id AND h.active = 'true' WHERE u.code = ?", code));
	}

	public static ResultSet getlistroutepath(Connection c, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("C");
		}
		return Call.result("C", Call.cursor(c, "SELECT next_hop, max_hop, destination FROM VNPT_ESB_ROUTEPATHS ORDER BY id"));
	}

	/**
	 * The sender revokes a document: the receive knobsticks of that document (same sender,
	 * notation and promulgation date) sent to the given receiver are marked deleted. Returns "0"
	 * when some were found, "1" otherwise.
	 */
	public static ResultSet updateCancellation(Connection c, String from, String to, String notation, String promDateStr,
			Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIS");
		}
		int n = Call.update(c, "UPDATE VNPT_ESB_RKNOBSTICKS r SET deleted = 1, updated_time = SYSDATE WHERE r.notation = ?"
				+ " AND (r.prom_date_str = ? OR r.prom_date_str = TO_CHAR(TO_DATE(?, 'DD/MM/YYYY'), 'YYYY/MM/DD'))"
				+ " AND r.send_knobstick_id IN (SELECT f.sknobsticks_id FROM VNPT_ESB_SKNOBSTICKS_FROM f WHERE f.code = ?)"
				+ " AND (r.to_code = ? OR r.id IN (SELECT t.rknobsticks_id FROM VNPT_ESB_RKNOBSTICKS_RECEIVER t WHERE t.code = ?))",
				notation, promDateStr, promDateStr, from, to, to);
		return Call.result("IIIIS", n > 0 ? "0" : "1");
	}
}
