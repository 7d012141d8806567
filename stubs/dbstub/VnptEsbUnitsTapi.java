/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): the PL/SQL package
 * VNPT_ESB_UNITS_TAPI (units and agencies), as Java methods registered on H2 under schema
 * VNPT_ESB_UNITS_TAPI.
 */
package dbstub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class VnptEsbUnitsTapi {

	private VnptEsbUnitsTapi() {
	}

	/** The agencies of this center. */
	public static ResultSet getAllUnits(Connection c, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("C");
		}
		return Call.result("C", Call.cursor(c, "SELECT id, pid, mail, name, code FROM VNPT_ESB_AGENCIES ORDER BY code"));
	}

	/** Every unit, deleted ones included. */
	public static ResultSet getUnits(Connection c, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("C");
		}
		return Call.result("C", Call.cursor(c, "SELECT id, center_code, code, deleted, pid, modify_date, version, name, mail"
				+ " FROM VNPT_ESB_UNITS ORDER BY code"));
	}

	public static ResultSet findbycode(Connection c, String code, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IC");
		}
		return Call.result("IC", Call.cursor(c, "SELECT id FROM VNPT_ESB_UNITS WHERE code = ? AND NVL(deleted, 'false') = 'false'", code));
	}

	/** The unit with this code, or else the units under the center with this code. */
	public static ResultSet findbyCenterCode(Connection c, String code, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IC");
		}
		return Call.result("IC", Call.cursor(c, "SELECT id FROM VNPT_ESB_UNITS WHERE (code = ? OR center_code = ?)"
				+ " AND NVL(deleted, 'false') = 'false' ORDER BY CASE WHEN code = ? THEN 0 ELSE 1 END", code, code, code));
	}

	public static ResultSet findbycodecentercode(Connection c, String code, String centerCode, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIC");
		}
		return Call.result("IIC", Call.cursor(c, "SELECT id FROM VNPT_ESB_UNITS WHERE code = ? AND center_code = ?"
				+ " AND NVL(deleted, 'false') = 'false'", code, centerCode));
	}
}
