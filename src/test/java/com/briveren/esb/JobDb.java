package com.briveren.esb;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.briveren.haroe.db.OraConnection;

/**
 * Test rows for the batch jobs, written to the database stand-in (bin/start-db.sh).
 */
class JobDb {

	static void exec(String sql, Object... params) throws SQLException {
		try (Connection con = OraConnection.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.executeUpdate();
		}
	}

	/** The first column of the first row, or null. */
	static String first(String sql, Object... params) throws SQLException {
		try (Connection con = OraConnection.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
	}
}
