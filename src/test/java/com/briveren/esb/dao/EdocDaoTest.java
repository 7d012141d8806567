/*
 * Seeds one agency with a single received edoc record and checks that the DAO's received list
 * returns it only for the matching service type. The agency, sent and received records and the
 * receiver and sender rows are inserted through exec. A fresh id per run keeps the rows of one run
 * apart from the rows of the others.
 */
package com.briveren.esb.dao;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.briveren.haroe.db.OraConnection;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The received-documents list of an agency (EdocDao.getReceivedEdocList): filtered by message type
 * and service type.
 */
public class EdocDaoTest {

	/**
	 * Binds params in order to the 1-based placeholders and runs the statement on its own
	 * connection.
	 */
	private static void exec(String sql, Object... params) throws Exception {
		try (Connection con = OraConnection.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.executeUpdate();
		}
	}

	@Test
	public void listsTheAgencysDocumentsOfTheMessageAndServiceType() throws Exception {
		// nanoTime mod 1e9 written in base 36: 123456789 becomes "21I3V9", giving the id
		// "E21I3V9"; the received record uses "R" plus the same id.
		String id = "E" + Long.toString(System.nanoTime() % 1000000000L, 36).toUpperCase();
		long n = System.nanoTime();
		exec("insert into vnpt_esb_agencies(id, code, name) values(?,?,?)", id, id, "Agency");
		exec("insert into vnpt_esb_sknobsticks(id, status) values(?, 'done')", id);
		exec("insert into vnpt_esb_rknobsticks(id, send_knobstick_id, type, bucket, status, available, deleted, max_attempts) "
				+ "values(?,?, 'edoc', 'eDoc', 'initial', 1, 0, 0)", "R" + id, id);
		// create_at is set to a fixed time in a separate update, so created_time can be compared
		// exactly in epoch milliseconds.
		exec("update vnpt_esb_rknobsticks set create_at = ? where id = ?", Timestamp.valueOf("2026-01-02 10:20:30"), "R" + id);
		// The same n serves as the row id in both the receiver table and the sender table.
		exec("insert into vnpt_esb_rknobsticks_receiver(id, rknobsticks_id, code) values(?,?,?)", n, "R" + id, id);
		exec("insert into vnpt_esb_rknobsticks_from(id, rknobsticks_id, code) values(?,?,?)", n, "R" + id, "S01");

		JSONObject list = new JSONObject(EdocDao.getReceivedEdocList(id, "edoc", "eDoc", "", "", "AGENCY"));
		assertEquals("OK", list.getString("status"));
		assertEquals(1, list.getJSONArray("data").length());
		assertEquals("R" + id, list.getJSONArray("data").getJSONObject(0).getString("docId"));
		assertEquals(Timestamp.valueOf("2026-01-02 10:20:30").getTime(), list.getJSONArray("data").getJSONObject(0).getLong("created_time"));
		// The same agency and message type with service type "other" matches nothing.
		assertEquals(0, new JSONObject(EdocDao.getReceivedEdocList(id, "edoc", "other", "", "", "AGENCY")).getJSONArray("data").length());
	}
}
