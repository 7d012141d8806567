/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): the PL/SQL package
 * VNPT_ESB_SKDVERS_TAPI (sdk version of each client and slot type), as Java methods
 * registered on H2 under schema VNPT_ESB_SKDVERS_TAPI.
 */
package dbstub;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class VnptEsbSkdversTapi {

	private VnptEsbSkdversTapi() {
	}

	public static ResultSet findByAccSKDVERSType(Connection c, String clientId, String slotType, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIC");
		}
		return Call.result("IIC", Call.cursor(c, "SELECT app_name, client_id, client_name, id, slot_type, version, lasted_change"
				+ " FROM VNPT_ESB_SKDVERS WHERE client_id = ? AND slot_type = ? ORDER BY lasted_change DESC", clientId, slotType));
	}

	/** Inserts the row, or replaces the row with the same id; the cursor holds the id. */
	public static ResultSet ins(Connection c, String id, String clientId, String clientName, String appName, String version,
			String slotType, Date lastedChange, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIIIIIC");
		}
		Call.update(c, "DELETE FROM VNPT_ESB_SKDVERS WHERE id = ?", id);
		Call.update(c, "INSERT INTO VNPT_ESB_SKDVERS (id, client_id, client_name, app_name, version, slot_type, lasted_change)"
				+ " VALUES (?,?,?,?,?,?,?)", id, clientId, clientName, appName, version, slotType, lastedChange);
		return Call.result("IIIIIIIC", Call.cursor(c, "SELECT CAST(? AS VARCHAR2(64)) id FROM DUAL", id));
	}
}
