/*
 * Runs SyncRedis and UpdateAgent through main with no arguments, after inserting database rows
 * with committed JDBC updates, then reads the resulting Redis hashes. Ids carry nanoTime, so rows
 * from earlier runs never clash. Both tests show that an ampersand in an agency name comes out as
 * "và" in Redis.
 */
package com.miverex.redis.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.briveren.esb.db.OraConnection;
import com.miverex.redis.EsbHost;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** The two loaders run from their main() against the database stand-in and the local Redis. */
public class LoadersTest {

	@BeforeClass
	public static void settings() {
		// Set here because this class never calls EsbHost.start(), the other place that sets it.
		System.setProperty("redis.dir", "conf/redis.properties");
	}

	/**
	 * Each call uses its own connection and commits when auto-commit is off, so main() sees the
	 * row.
	 */
	private static void update(String sql, String... args) throws Exception {
		try (Connection c = OraConnection.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setString(i + 1, args[i]);
			}
			ps.executeUpdate();
			if (!c.getAutoCommit()) {
				c.commit();
			}
		}
	}

	@Test
	public void syncRedisLoadsAgenciesCentersUnitsAccountsAndKeys() throws Exception {
		String id = "t-ld-" + System.nanoTime();
		update("insert into vnpt_esb_agencies(id, code, name, account_id) values(?,?,?,?)", id, id, "A & B", "acc" + id);
		update("insert into vnpt_esb_centers(id, code, name, type) values(?,?,?,?)", "c" + id, "c" + id, "Center", "PUSH_CENTER");
		update("insert into vnpt_esb_units(id, code, name, deleted, version) values(?,?,?,'false',1)", "u" + id, "u" + id, "Unit");
		update("insert into vnpt_esb_accounts(id, username, display_name, active, locked) values(?,?,?,'true','false')",
				"acc" + id, "user" + id, "User");
		// The secret is stored and read back as the same opaque string.
		update("insert into vnpt_esb_hmacs(id, account_id, active, secret_key) values(?,?,'true',?)", "k" + id, "acc" + id, "c2VjcmV0");
		// One run copies agencies, centers, units, accounts and HMAC keys; the assertions also
		// expect the edoc slot type in mercury:slot:types.
		SyncRedis.main(new String[0]);
		try (Jedis r = EsbHost.redis()) {
			// The inserted name "A & B" is stored as "A và B".
			assertEquals("A và B", r.hget("mercury:as:" + id + ":a", "name"));
			assertEquals(id, r.hget("mercury:agency:cmap", id));
			assertEquals("c" + id, r.hget("mercury:center:cmap", "c" + id));
			assertEquals("Unit", r.hget("mercury:us:u" + id + ":u", "name"));
			assertEquals("user" + id, r.hget("horae:accounts:acc" + id + ":acc", "username"));
			assertEquals("c2VjcmV0", r.hget("horae:secs:k" + id + ":hmac", "secret"));
			assertTrue(r.smembers("mercury:slot:types").contains("edoc"));
		}
	}

	@Test
	public void updateAgentRewritesOnlyNamesWithAmpersand() throws Exception {
		String id = "t-ua-" + System.nanoTime();
		// Only "X & Y" contains an ampersand; "Plain" must get no name field in Redis, which shows
		// that names without one are not written.
		update("insert into vnpt_esb_agencies(id, code, name) values(?,?,?)", id, id, "X & Y");
		update("insert into vnpt_esb_agencies(id, code, name) values(?,?,?)", id + "p", id + "p", "Plain");
		UpdateAgent.main(new String[0]);
		try (Jedis r = EsbHost.redis()) {
			assertEquals("X và Y", r.hget("mercury:as:" + id + ":a", "name"));
			assertNull(r.hget("mercury:as:" + id + "p:a", "name"));
		}
	}
}
