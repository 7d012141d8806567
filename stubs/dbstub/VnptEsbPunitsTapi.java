/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): the PL/SQL package
 * VNPT_ESB_PUNITS_TAPI (units waiting for registration), as Java methods registered on H2
 * under schema VNPT_ESB_PUNITS_TAPI.
 */
package dbstub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public final class VnptEsbPunitsTapi {

	private VnptEsbPunitsTapi() {
	}

	public static ResultSet findbycodecentercode(Connection c, String code, String centerCode, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIC");
		}
		return Call.result("IIC", Call.cursor(c, "SELECT id, pcode, name, code, mail, center_code, create_at, p_type, reg_code,"
				+ " valid, deleted, version FROM VNPT_ESB_PUNITS WHERE code = ? AND center_code = ?", code, centerCode));
	}

	/** Inserts the pending unit, or replaces the one with the same id; the cursor holds the id. */
	public static ResultSet ins(Connection c, String id, String pcode, String name, String code, String mail, String centerCode,
			Timestamp createAt, String pType, String regCode, String valid, String deleted, Integer version, String p13,
			String p14, String p15, String p16, String p17, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIIIIIIIIIIIC");
		}
		Call.update(c, "DELETE FROM VNPT_ESB_PUNITS WHERE id = ?", id);
		Call.update(c, "INSERT INTO VNPT_ESB_PUNITS (id, pcode, name, code, mail, center_code, create_at, p_type, reg_code, valid,"
				+ " deleted, version) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", id, pcode, name, code, mail, centerCode, createAt, pType,
				regCode, valid, deleted, version);
		return Call.result("IIIIIIIIIIIIIIIIIC", Call.cursor(c, "SELECT CAST(? AS VARCHAR2(64)) id FROM DUAL", id));
	}

	/** Moves the children of parent code old under parent code modify, within the center. */
	public static ResultSet updatepunitsbycode(Connection c, String old, String modify, String centerCode, Object out)
			throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIC");
		}
		int n = Call.update(c, "UPDATE VNPT_ESB_PUNITS SET pcode = ?, version = NVL(version, 0) + 1 WHERE pcode = ? AND center_code = ?",
				modify, old, centerCode);
		return Call.result("IIIC", Call.pair(c, "error_code", "0", "error_msg", n + " updated"));
	}
}
