/*
 * Stand-in for the Oracle database server (see README, "Stand-ins"): helpers shared by the
 * Java methods that replace the PL/SQL packages on the H2 server. A procedure call
 * {call PKG.PROC(?,...)} runs the method registered as alias PKG.PROC; the method returns one
 * row with one column per '?', and the caller's getObject(n)/getString(n)/getInt(n) reads
 * column n. An OUT cursor column holds a CachedRowSet (a ResultSet) filled by a query.
 */
package dbstub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.h2.tools.SimpleResultSet;

final class Call {

	private Call() {
	}

	/** True when H2 only asks for the result's columns (prepare time): do no work then. */
	static boolean shape(Connection c) throws SQLException {
		return c.getMetaData().getURL().startsWith("jdbc:columnlist:");
	}

	/**
	 * The call's result. kinds has one letter per '?': I = IN (column left null), C = OUT
	 * cursor, S = OUT varchar, N = OUT integer. outs fill the OUT columns in order; with no
	 * outs, only the columns are returned.
	 */
	static ResultSet result(String kinds, Object... outs) {
		SimpleResultSet r = new SimpleResultSet();
		for (int i = 0; i < kinds.length(); i++) {
			char k = kinds.charAt(i);
			int type = k == 'C' ? Types.JAVA_OBJECT : k == 'N' ? Types.INTEGER : Types.VARCHAR;
			r.addColumn("P" + (i + 1), type, 0, 0);
		}
		if (outs.length > 0) {
			Object[] row = new Object[kinds.length()];
			for (int i = 0, o = 0; i < kinds.length(); i++) {
				if (kinds.charAt(i) != 'I') {
					row[i] = outs[o++];
				}
			}
			r.addRow(row);
		}
		return r;
	}

	/** Runs a query and copies its rows into a detached result set for an OUT cursor. */
	static CachedRowSet cursor(Connection c, String sql, Object... params) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		try {
			bind(ps, params);
			ResultSet rs = ps.executeQuery();
			CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
			crs.populate(rs);
			rs.close();
			return crs;
		} finally {
			ps.close();
		}
	}

	/** A one-row cursor of two text columns, such as (error_code, error_msg). */
	static CachedRowSet pair(Connection c, String name1, Object v1, String name2, Object v2) throws SQLException {
		return cursor(c, "SELECT CAST(? AS VARCHAR2(4000)) " + name1 + ", CAST(? AS VARCHAR2(4000)) " + name2 + " FROM DUAL",
				v1 == null ? null : String.valueOf(v1), v2 == null ? null : String.valueOf(v2));
	}

	static int update(Connection c, String sql, Object... params) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		try {
			bind(ps, params);
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** First column of the first row, or null. */
	static Object value(Connection c, String sql, Object... params) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql);
		try {
			bind(ps, params);
			ResultSet rs = ps.executeQuery();
			Object v = rs.next() ? rs.getObject(1) : null;
			rs.close();
			return v;
		} finally {
			ps.close();
		}
	}

	static long nextval(Connection c, String sequence) throws SQLException {
		return ((Number) value(c, "SELECT " + sequence + ".NEXTVAL FROM DUAL")).longValue();
	}

	private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				ps.setNull(i + 1, Types.VARCHAR);
			} else {
				ps.setObject(i + 1, params[i]);
			}
		}
	}
}
