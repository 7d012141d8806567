/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): the PL/SQL package
 * VNPT_ESB_KNOBSTICK (saving sent and received knobsticks, their parties, errors, and the
 * spam and rule checks), as Java methods registered on H2 under schema VNPT_ESB_KNOBSTICK.
 * Each returns its error code ("0" = ok) in the last (OUT varchar) parameter.
 */
package dbstub;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class VnptEsbKnobstick {

	private VnptEsbKnobstick() {
	}

	/** The 8-parameter form: a knobstick with no document details. */
	public static ResultSet SP_SAVE_SKNOBSTICKS(Connection c, String id, String title, String type, String bucket,
			String status, Long length, String sdkVersion, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIS");
		}
		saveSknobstick(c, id, title, type, bucket, status, length, sdkVersion, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null);
		return Call.result("IIIIIIIS", "0");
	}

	/** Saves a sent knobstick; saving the same id again replaces its values. */
	public static ResultSet SP_SAVE_SKNOBSTICKS(Connection c, String id, String title, String type, String bucket,
			String status, Long length, String sdkVersion, String notation, String promDateStr, Integer amountAtt,
			String contentSha, String receivers, String businessDocType, String businessDocReason, String paper,
			String documentType, String sourceDocumentId, String documentInfo, String statusCode, String staffInfo,
			Integer priority, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIIIIIIIIIIIIIIIS");
		}
		saveSknobstick(c, id, title, type, bucket, status, length, sdkVersion, notation, promDateStr, amountAtt, contentSha,
				receivers, businessDocType, businessDocReason, paper, documentType, sourceDocumentId, documentInfo,
				statusCode, staffInfo, priority);
		return Call.result("IIIIIIIIIIIIIIIIIIIIIS", "0");
	}

	private static void saveSknobstick(Connection c, Object... v) throws SQLException {
		Call.update(c, "DELETE FROM VNPT_ESB_SKNOBSTICKS WHERE id = ?", v[0]);
		Call.update(c, "INSERT INTO VNPT_ESB_SKNOBSTICKS (id, title, type, bucket, status, length, version_sdk, notation,"
				+ " prom_date_str, amount_att, content_sha256, receivers, business_doc_type, business_doc_reason, paper,"
				+ " document_type, source_document_id, document_info, status_code, staff_info, priority,"
				+ " content_id, create_at, expire_content, spam, deleted)"
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?, SYSDATE, 'N', '0', 0)",
				v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16],
				v[17], v[18], v[19], v[20], v[0]);
	}

	/** Saves one receive knobstick (p1 is its new id) made from the sent knobstick p2 for receiver p15. */
	public static ResultSet SP_SAVE_RKNOBSTICKS(Connection c, String id, String sendKnobstickId, String title, String type,
			String bucket, String status, Long length, String sdkVersion, String notation, String promDateStr,
			Integer amountAtt, String contentSha, String pTargetCode, String statusDesc, String targetCode, Object out)
			throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIIIIIIIIIS");
		}
		Call.update(c, "INSERT INTO VNPT_ESB_RKNOBSTICKS (id, send_knobstick_id, title, type, bucket, status, length,"
				+ " version_sdk, notation, prom_date_str, amount_att, content_sha256, p_target_code, status_desc, to_code,"
				+ " target_sdk, content_id, create_at, deleted, delivered, available, max_attempts, expire_content)"
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, (SELECT MAX(u.sdk_version) FROM VNPT_ESB_UNITS u WHERE u.code = ?),"
				+ " ?, SYSDATE, 0, 0, 1, 0, 'N')",
				id, sendKnobstickId, title, type, bucket, status, length, sdkVersion, notation, promDateStr, amountAtt,
				contentSha, pTargetCode, statusDesc, targetCode, targetCode, sendKnobstickId);
		return Call.result("IIIIIIIIIIIIIIIS", "0");
	}

	public static ResultSet SP_SAVE_ERROR_SKNOBSTICKS(Connection c, String id, String service, String message,
			String errorCode, String errorType, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIS");
		}
		Call.update(c, "INSERT INTO VNPT_ESB_SKNOBSTICKS_ERROR (sknobsticks_id, service, message, error_code, error_type, create_at)"
				+ " VALUES (?,?,?,?,?, SYSDATE)", id, service, message, errorCode, errorType);
		return Call.result("IIIIIS", "0");
	}

	/**
	 * Saves a party (sender, from, receiver or agency) of a sent or received knobstick into the
	 * named table; the name is given with or without the VNPT_ESB_ prefix.
	 */
	public static ResultSet SP_SAVE_SENDER_AND_RECEIVER(Connection c, String id, String organId, String organName,
			Integer no, String table, String senderKnobstickId, String systemCode, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIS");
		}
		return Call.result("IIIIIIIS", saveParty(c, id, organId, organName, no, table));
	}

	public static ResultSet SP_SAVE_RECEIVER(Connection c, String id, String organId, String organName, Integer no,
			String table, String senderKnobstickId, String systemCode, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIS");
		}
		return Call.result("IIIIIIIS", saveParty(c, id, organId, organName, no, table));
	}

	private static String saveParty(Connection c, String id, String code, String name, Integer no, String table)
			throws SQLException {
		String t = table == null ? "" : table.toUpperCase();
		if (t.startsWith("VNPT_ESB_")) {
			t = t.substring("VNPT_ESB_".length());
		}
		if (t.equals("SKNOBSTICKS_SENDER") || t.equals("SKNOBSTICKS_FROM")) {
			Call.update(c, "INSERT INTO VNPT_ESB_" + t + " (id, sknobsticks_id, code, name) VALUES (?,?,?,?)",
					Call.nextval(c, "VNPT_ESB_SKNOBSTICKS_SENDE_SQC"), id, code, name);
		} else if (t.equals("SKNOBSTICKS_RECEIVERS")) {
			Call.update(c, "INSERT INTO VNPT_ESB_SKNOBSTICKS_RECEIVERS (id, sknobsticks_id, sknobsticks_receiver_no, code, name)"
					+ " VALUES (?,?,?,?,?)", Call.nextval(c, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"), id, no, code, name);
		} else if (t.equals("RKNOBSTICKS_SENDER") || t.equals("RKNOBSTICKS_RECEIVER") || t.equals("RKNOBSTICKS_FROM")) {
			Call.update(c, "INSERT INTO VNPT_ESB_" + t + " (id, rknobsticks_id, code, name) VALUES (?,?,?,?)",
					Call.nextval(c, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"), id, code, name);
		} else if (t.equals("RKNOBSTICKS_AGENCIES")) {
			Call.update(c, "INSERT INTO VNPT_ESB_RKNOBSTICKS_AGENCIES (id, rknobsticks_id, agancy_no, code, name) VALUES (?,?,?,?,?)",
					Call.nextval(c, "VNPT_ESB_SKNOBSTICKS_RECEI_SQC"), id, no, code, name);
		} else {
			return "-1";
		}
		return "0";
	}

	/**
	 * Spam check: each active filter of this knobstick type (or of no type) counts the knobsticks
	 * sent in the last TIME_EXPIRE seconds that share the values named by its conditions (from,
	 * code, to, promulgationDate, statusCode, staff); reaching MAX_COUNT is spam ("1").
	 */
	public static ResultSet SP_VALIDATE_SPAM_FILTER(Connection c, String knobstickId, String from, String code, String toes,
			Date promulgationDate, String statusCode, String staffInfo, String knobstickType, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIIS");
		}
		String promDate = promulgationDate == null ? null : new java.text.SimpleDateFormat("yyyy/MM/dd").format(promulgationDate);
		ResultSet filters = Call.cursor(c, "SELECT id, time_expire, max_count FROM VNPT_ESB_SPAM_FILTER WHERE active = 'true'"
				+ " AND (type IS NULL OR type = ?)", knobstickType);
		String result = "0";
		while (filters.next() && result.equals("0")) {
			StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM VNPT_ESB_SKNOBSTICKS s WHERE s.id <> ?"
					+ " AND s.create_at >= SYSDATE - CAST(? AS NUMBER) / 86400");
			java.util.List<Object> params = new java.util.ArrayList<Object>();
			params.add(knobstickId);
			params.add(filters.getLong("time_expire"));
			ResultSet conds = Call.cursor(c, "SELECT condition_value FROM VNPT_ESB_SPAM_FILTER_CONDTS WHERE spam_filter_id = ?"
					+ " ORDER BY condition_no", filters.getString("id"));
			while (conds.next()) {
				String cond = String.valueOf(conds.getString(1)).trim().toLowerCase();
				if (cond.equals("from")) {
					sql.append(" AND s.id IN (SELECT f.sknobsticks_id FROM VNPT_ESB_SKNOBSTICKS_FROM f WHERE f.code = ?)");
					params.add(from);
				} else if (cond.equals("code")) {
					sql.append(" AND s.notation = ?");
					params.add(code);
				} else if (cond.equals("to")) {
					sql.append(" AND s.receivers = ?");
					params.add(toes);
				} else if (cond.equals("promulgationdate")) {
					sql.append(" AND s.prom_date_str = ?");
					params.add(promDate);
				} else if (cond.equals("statuscode")) {
					sql.append(" AND s.status_code = ?");
					params.add(statusCode);
				} else if (cond.equals("staff")) {
					sql.append(" AND s.staff_info = ?");
					params.add(staffInfo);
				}
			}
			Number count = (Number) Call.value(c, sql.toString(), params.toArray());
			if (count.intValue() + 1 > filters.getInt("max_count")) {
				result = "1";
			}
		}
		return Call.result("IIIIIIIIS", result);
	}

	/**
	 * Rule check: the sender must be a known unit or agency ("1" otherwise) and the
	 * promulgation date must not lie in the future ("2").
	 */
	public static ResultSet SP_VALIDATE_RULES(Connection c, String knobstickId, String from, String code, String toes,
			Date promulgationDate, String knobstickType, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIS");
		}
		Number known = (Number) Call.value(c, "SELECT COUNT(*) FROM (SELECT code FROM VNPT_ESB_UNITS WHERE code = ? AND deleted = 'false'"
				+ " UNION ALL SELECT code FROM VNPT_ESB_AGENCIES WHERE code = ?) k", from, from);
		String result = "0";
		if (known.intValue() == 0) {
			result = "1";
		} else if (promulgationDate != null && promulgationDate.getTime() > System.currentTimeMillis()) {
			result = "2";
		}
		return Call.result("IIIIIIS", result);
	}
}
