/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): the PL/SQL package
 * VNPT_ESB_HMACS_TAPI, as a Java method registered on H2 under schema VNPT_ESB_HMACS_TAPI.
 */
package dbstub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class VnptEsbHmacsTapi {

	private VnptEsbHmacsTapi() {
	}

	public static ResultSet findByHmacId(Connection c, String id, Object out) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IC");
		}
		return Call.result("IC", Call.cursor(c, "SELECT account_id, active, algorithm, create_at, description, id, secret_key"
				+ " FROM VNPT_ESB_HMACS WHERE id = ?", id));
	}
}
