/*
 * Drives the event listener service through `EsbHost.call` and checks its effects on both the
 * database and the local Redis. Before an action, each test seeds rows with `update` and Redis
 * hashes and sets through a Jedis from `EsbHost.redis`. After the action it reads them back with
 * `queryOne` or Jedis. The host is started once, before any test. Every test uses its own
 * `t-ev`/`T-EV` ids, and most delete them first, so reruns start from known data.
 */
package com.miverex.redis.listeners;

import static com.miverex.redis.EsbHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briveren.esb.db.OraConnection;
import com.miverex.redis.EsbHost;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** The event listeners through their proxy, on the database stand-in and the local Redis. */
public class EventBusListenerServiceTest {
	/**
	 * Service name that every `call` in this class targets; the second argument of `call` picks
	 * the action.
	 */
	private static final String P = "EventBusListenerService";

	/**
	 * Runs once before the first test, so the host is up before any `call` or `EsbHost.redis` is
	 * used.
	 */
	@BeforeClass
	public static void host() throws Exception {
		EsbHost.start();
	}

	/**
	 * Binds the one argument to the first placeholder and returns the first column of the first
	 * row, or null when no row matches; the route-path test relies on that null after its delete.
	 */
	private static String queryOne(String sql, String arg) throws Exception {
		try (Connection c = OraConnection.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setString(1, arg);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/**
	 * Binds each argument as a string, in order, to placeholders 1, 2, … and runs the statement on
	 * a fresh connection that is closed afterwards.
	 */
	private static void update(String sql, String... args) throws Exception {
		try (Connection c = OraConnection.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setString(i + 1, args[i]);
			}
			ps.executeUpdate();
			// Commits only when the connection is not in auto-commit mode, so the seeded row is
			// committed before the service is called.
			if (!c.getAutoCommit()) {
				c.commit();
			}
		}
	}

	@Test
	public void processingKnobstickOfThatTimeIsMarkedFailed() throws Exception {
		// Deleting first keeps the insert from meeting a row left by an earlier run.
		update("delete from VNPT_ESB_RKNOBSTICKS where id = ?", "t-ev-k1");
		update("insert into VNPT_ESB_RKNOBSTICKS (id, status, complete_at) values (?, 'processing', "
				+ "to_date('01/01/2024 10:00:00','DD/MM/YYYY HH24:MI:SS'))", "t-ev-k1");
		// The processing date sent equals the `complete_at` just stored, 01/01/2024 10:00:00; the
		// test expects that row, still `processing`, to end as `fail`.
		assertTrue(call(P, "PROCESSING_RECEIVE_KNOBSTICK", "idParam", "t-ev-k1", "processingDateParam",
				"01/01/2024 10:00:00").contains("<ngspSpec:ReturnCode>0<"));
		assertEquals("fail", queryOne("select status from VNPT_ESB_RKNOBSTICKS where id = ?", "t-ev-k1"));
	}

	@Test
	public void modifiedAgencyBecomesAUnitInTheDatabaseAndRedis() throws Exception {
		try (Jedis j = EsbHost.redis()) {
			// Removing the unit hash first means the fields asserted below can only come from this
			// `MODIFY_AGENCY` call.
			j.del("mercury:us:t-ev-a:u");
			// The agency exists only as a Redis hash; the test expects a unit hash built from it
			// with `centerCode` taken from the session parameter (C01), and a unit row carrying
			// its code EVA.
			j.hset("mercury:as:t-ev-a:a", "id", "t-ev-a");
			j.hset("mercury:as:t-ev-a:a", "code", "EVA");
			j.hset("mercury:as:t-ev-a:a", "name", "Event agency");
			j.hset("mercury:as:t-ev-a:a", "version", "3");
			j.hset("mercury:as:t-ev-a:a", "mail", "ev@x");
			assertTrue(call(P, "MODIFY_AGENCY", "idParam", "t-ev-a", "regCodeParam", "EVA", "centerCodeSessionParam", "C01")
					.contains("<ngspSpec:ReturnCode>0<"));
			Map<String, String> unit = j.hgetAll("mercury:us:t-ev-a:u");
			assertEquals("t-ev-a", unit.get("id"));
			assertEquals("C01", unit.get("centerCode"));
			assertEquals("false", unit.get("deleted"));
		}
		assertEquals("EVA", queryOne("select code from VNPT_ESB_UNITS where id = ?", "t-ev-a"));
	}

	@Test
	public void deletedAgencyIsMarkedDeletedWithItsChildren() throws Exception {
		// Parent `t-ev-d` and child `t-ev-d1` (pid `t-ev-d`, version 2) are recreated on each run;
		// Redis links them through the parent's children set `mercury:us:t-ev-d:c`.
		update("delete from VNPT_ESB_UNITS where id in (?, ?)", "t-ev-d", "t-ev-d1");
		update("insert into VNPT_ESB_UNITS (id, pid, code, deleted, version) values (?, 't-ev-p', 'EVD', 'false', 1)", "t-ev-d");
		update("insert into VNPT_ESB_UNITS (id, pid, code, deleted, version) values (?, 't-ev-d', 'EVD1', 'false', 2)", "t-ev-d1");
		try (Jedis j = EsbHost.redis()) {
			j.hset("mercury:unit:cmap", "t-ev-d", "EVD");
			j.hset("mercury:us:t-ev-d:u", "code", "EVD");
			j.hset("mercury:us:t-ev-d:u", "pid", "t-ev-p");
			j.hset("mercury:us:t-ev-d1:u", "version", "2");
			j.sadd("mercury:us:t-ev-d:c", "t-ev-d1");
			// After the parent is deleted, the child must read deleted true with its version
			// raised from 2 to 3, in Redis and in the database alike.
			assertTrue(call(P, "DELETE_AGENCY", "idParam", "t-ev-d").contains("<ngspSpec:ReturnCode>0<"));
			assertEquals("true", j.hget("mercury:us:t-ev-d1:u", "deleted"));
			assertEquals("3", j.hget("mercury:us:t-ev-d1:u", "version"));
		}
		assertEquals("3", queryOne("select version from VNPT_ESB_UNITS where id = ?", "t-ev-d1"));
		assertEquals("true", queryOne("select deleted from VNPT_ESB_UNITS where id = ?", "t-ev-d1"));
	}

	@Test
	public void savedRoutePathIsStoredInBothPlaces() throws Exception {
		// After saving, the next hop T-EV-H is expected in the route table and in the
		// destination's Redis hash, mapped to its max hop 2; the delete then leaves no row, so
		// `queryOne` gives null.
		update("delete from VNPT_ESB_ROUTEPATHS where destination = ?", "T-EV-D");
		assertTrue(call(P, "SAVE_ROUTE_PATH", "destinationParam", "T-EV-D", "nextHopParam", "T-EV-H", "maxHopParam", "2")
				.contains("<ngspSpec:ReturnCode>0<"));
		assertEquals("T-EV-H", queryOne("select next_hop from VNPT_ESB_ROUTEPATHS where destination = ?", "T-EV-D"));
		try (Jedis j = EsbHost.redis()) {
			assertEquals("2", j.hget("mercury:routepath:dest:T-EV-D:nmap", "T-EV-H"));
		}
		assertTrue(call(P, "DELETE_ROUTE_PATH", "destinationParam", "T-EV-D", "nextHopParam", "T-EV-H")
				.contains("<ngspSpec:ReturnCode>0<"));
		assertEquals(null, queryOne("select next_hop from VNPT_ESB_ROUTEPATHS where destination = ?", "T-EV-D"));
	}

	@Test
	public void centerStatusIsStored() throws Exception {
		// The address sent is expected in the center's Redis hash under `center_addr`.
		assertTrue(call(P, "UPDATE_STATUS_CENTER", "idParam", "t-ev-c", "onlineParam", "true", "addressParam", "10.0.0.9",
				"centerCodeSessionParam", "C01").contains("<ngspSpec:ReturnCode>0<"));
		try (Jedis j = EsbHost.redis()) {
			assertEquals("10.0.0.9", j.hget("mercury:cs:t-ev-c:c", "center_addr"));
		}
	}

	@Test
	public void downloadPlanningRunsOnTheSlotAndCenterTables() throws Exception {
		// Only the return code is checked here; no data is seeded or read back.
		assertTrue(call(P, "DOWNLOAD_KNOBSTICKS").contains("<ngspSpec:ReturnCode>0<"));
	}
}
