/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): the PL/SQL package
 * DANHMUC (the national catalogue of units kept in step), as Java methods registered on H2
 * under schema DANHMUC. The procedures have no OUT parameter.
 */
package dbstub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class Danhmuc {

	private Danhmuc() {
	}

	/** Updates the unit known by its old (or current) identifier, or adds it. */
	public static ResultSet SYNC_DM_DONVI_DONGBO_QG(Connection c, String madinhdanh, String madinhdanhcu, String tendonvi,
			String madonvi, String madonvichuquan) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIII");
		}
		int n = Call.update(c, "UPDATE DM_DONVI_DONGBO_QG SET madinhdanh = ?, madinhdanhcu = ?, tendonvi = ?, madonvi = ?,"
				+ " madonvichuquan = ?, ngaycapnhat = SYSDATE WHERE madinhdanh = ? OR madinhdanh = ?", madinhdanh, madinhdanhcu,
				tendonvi, madonvi, madonvichuquan, madinhdanhcu, madinhdanh);
		if (n == 0) {
			insert(c, madinhdanh, madinhdanhcu, tendonvi, madonvi, madonvichuquan);
		}
		return Call.result("IIIII");
	}

	public static ResultSet INSERT_DM_DONVI_DONGBO_QG(Connection c, String tendonvi, String madonvi, String madonvichuquan,
			String madinhdanh, String madinhdanhcu) throws SQLException {
		if (Call.shape(c)) {
			return Call.result("IIIII");
		}
		insert(c, madinhdanh, madinhdanhcu, tendonvi, madonvi, madonvichuquan);
		return Call.result("IIIII");
	}

	private static void insert(Connection c, String madinhdanh, String madinhdanhcu, String tendonvi, String madonvi,
			String madonvichuquan) throws SQLException {
		Call.update(c, "INSERT INTO DM_DONVI_DONGBO_QG (madinhdanh, madinhdanhcu, tendonvi, madonvi, madonvichuquan, ngaycapnhat)"
				+ " VALUES (?,?,?,?,?, SYSDATE)", madinhdanh, madinhdanhcu, tendonvi, madonvi, madonvichuquan);
	}
}
