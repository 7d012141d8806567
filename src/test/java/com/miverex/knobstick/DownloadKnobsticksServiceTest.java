/*
 * Runs one DOWNLOAD_KNOBSTICKS event end to end. The class setup makes sure the ESB host and a
 * REST web app on port 8080 are listening. The test then seeds Redis and the database with an HMAC
 * key, an account, a parallel center whose host points back at port 8280, and one waiting
 * knobstick whose file row refers to a temp file. It drives EventBusListenerService directly with
 * a bare message context. Finally it checks that the file's bytes landed under the edoc file path
 * and that the knobstick's status became done. The rows are committed before mediate is called, so
 * connections other than the seeding one can see them.
 */
package com.miverex.knobstick;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briveren.esb.db.OraConnection;
import com.briveren.esb.service.horae.util.HmacShas;
import com.briveren.esb.service.knobstick.PackingExchangeEdService;
import com.miverex.redis.EsbHost;
import com.miverex.redis.listeners.EventBusListenerService;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

import org.apache.synapse.MessageContext;
import org.apache.synapse.core.axis2.Axis2MessageContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The download of knobsticks from a parallel center (event DOWNLOAD_KNOBSTICKS): the parallel center
 * is this project's own REST service behind the ESB front (127.0.0.1:8280, REST on 127.0.0.1:8080,
 * started here when not already running), holding a knobstick for the center's code.
 */
public class DownloadKnobsticksServiceTest {
	/**
	 * The fixed key, account, center id and code tie the Redis hashes and the database rows
	 * together; the DELETE statements keyed on them let the test be rerun.
	 */
	static final String KEY = "AKDOWNLOAD";
	static final String ACC = "acc-download";
	static final String CNT = "cnt-download";
	static final String CODE = "000.00.98.H98";
	/**
	 * Base64 of a fixed 32-byte array; Redis gets the string as it is and the database gets it
	 * after HmacShas.toString, so both stores hold one key.
	 */
	static final String SECRET = Base64.getEncoder().encodeToString(new byte[] { (byte) 0xAB, 9, 8, 7, 6, 5, 4, 3, 2, 1,
			10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31 });
	/**
	 * Set only when this class started Jetty itself, so stop() leaves a REST server that was
	 * already running alone.
	 */
	static Server rest;

	@BeforeClass
	public static void start() throws Exception {
		// Keeps a Dir.DataFile given by the caller; otherwise points it at a new temp directory
		// before the host starts and the mediator runs.
		if (System.getProperty("Dir.DataFile") == null) {
			System.setProperty("Dir.DataFile", Files.createTempDirectory("download").toString());
		}
		EsbHost.start();
		// A successful connect means something already listens on 8080, and the empty block only
		// closes the probe socket; any failure to connect starts Jetty serving src/main/webapp at
		// the root context.
		try (Socket s = new Socket("127.0.0.1", 8080)) {
		} catch (Exception notRunning) {
			rest = new Server();
			ServerConnector connector = new ServerConnector(rest);
			connector.setHost("127.0.0.1");
			connector.setPort(8080);
			rest.addConnector(connector);
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
			// Parent-first class loading makes the web app use the classes on the test classpath
			// rather than loading its own copies.
			webapp.setParentLoaderPriority(true);
			rest.setHandler(webapp);
			rest.start();
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		if (rest != null) {
			rest.stop();
		}
	}

	/**
	 * Runs one parameterized update, binding every argument as a string at positions 1 to n; it
	 * never commits, so the caller must.
	 */
	static void sql(Connection c, String sql, String... args) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setString(i + 1, args[i]);
			}
			ps.executeUpdate();
		}
	}

	@Test
	public void knobstickWaitingAtTheParallelCenterIsDownloadedAndMarkedDone() throws Exception {
		// nanoTime makes the knobstick id unique per run, so leftovers from earlier runs never
		// collide with the new rows or the downloaded file name.
		String id = "r-dl-" + System.nanoTime();
		// The expected content; the final assertion compares raw bytes, so the UTF-8 encoding here
		// must match what the download writes.
		byte[] content = ("<edXML id='" + id + "'/>").getBytes(StandardCharsets.UTF_8);
		File sent = File.createTempFile("download", ".edxml");
		sent.deleteOnExit();
		Files.write(sent.toPath(), content);
		// Redis side: the HMAC key maps to the account, the account is active and unlocked, the
		// account maps to the center, and the center record has host 8280 and the same key and
		// secret pair.
		try (Jedis j = EsbHost.redis()) {
			j.hset("horae:secs:" + KEY + ":hmac", "accountId", ACC);
			j.hset("horae:secs:" + KEY + ":hmac", "secret", SECRET);
			j.hset("horae:secs:" + KEY + ":hmac", "active", "true");
			j.hset("horae:accounts:" + ACC + ":acc", "active", "true");
			j.hset("horae:accounts:" + ACC + ":acc", "locked", "false");
			j.hset("horae:accounts:" + ACC + ":acc", "username", "download");
			j.hset("mercury:center:amap", ACC, CNT);
			j.hset("mercury:cs:" + CNT + ":c", "id", CNT);
			j.hset("mercury:cs:" + CNT + ":c", "code", CODE);
			j.hset("mercury:cs:" + CNT + ":c", "host", "http://127.0.0.1:8280");
			j.hset("mercury:cs:" + CNT + ":c", "key", KEY);
			j.hset("mercury:cs:" + CNT + ":c", "secret", SECRET);
		}
		try (Connection c = OraConnection.getConnection()) {
			sql(c, "DELETE FROM VNPT_ESB_HMACS WHERE ID = ?", KEY);
			// The same secret as in Redis, wrapped as an HmacSHA256 key and serialized by
			// HmacShas.toString.
			sql(c, "INSERT INTO VNPT_ESB_HMACS (ID, ACCOUNT_ID, ACTIVE, SECRET_KEY) VALUES (?, ?, 'true', ?)", KEY, ACC,
					HmacShas.toString(new SecretKeySpec(Base64.getDecoder().decode(SECRET), "HmacSHA256"), true));
			sql(c, "DELETE FROM VNPT_ESB_CENTERS WHERE ID = ?", CNT);
			sql(c, "INSERT INTO VNPT_ESB_CENTERS (ID, NAME, CODE, TYPE, ACCOUNT_ID) VALUES (?, 'Parallel', ?, 'PARALLEL_CENTER', ?)", CNT, CODE, ACC);
			// Insert-if-absent for the edoc slot row, so reruns don't fail on a duplicate id.
			sql(c, "INSERT INTO VNPT_ESB_SLOT (ID, DESCRIPTION, CREATE_AT) SELECT 'edoc', 'edoc', CURRENT_DATE FROM DUAL "
					+ "WHERE NOT EXISTS (SELECT 1 FROM VNPT_ESB_SLOT WHERE ID = 'edoc')");
			// Clears knobsticks and receivers left for this code by earlier runs, so only the new
			// knobstick waits.
			sql(c, "DELETE FROM VNPT_ESB_RKNOBSTICKS_RECEIVER WHERE CODE = ?", CODE);
			sql(c, "DELETE FROM VNPT_ESB_RKNOBSTICKS WHERE TO_CODE = ?", CODE);
			// The file row, with id "s" + id, points at the temp file; the knobstick row refers to
			// it through SEND_KNOBSTICK_ID and starts in status initial, available and not
			// delivered.
			sql(c, "INSERT INTO VNPT_ESB_EDOC_FILES (ID, KNOBSTICK_ID, FILE_NAME, FILE_LOCATION, MESSAGE_TYPE, SDK_VERSION) "
					+ "VALUES (?, ?, 'doc.edxml', ?, 'edoc', '3.0.201608')", "s" + id, "s" + id, sent.getAbsolutePath());
			sql(c, "INSERT INTO VNPT_ESB_RKNOBSTICKS (ID, DELETED, SEND_KNOBSTICK_ID, TITLE, CREATE_AT, TYPE, STATUS, MAX_ATTEMPTS, "
					+ "DELIVERED, AVAILABLE, VERSION_SDK, TO_CODE, LENGTH, CONTENT_SHA256) VALUES (?, 0, ?, 'Doc', CURRENT_DATE, 'edoc', "
					+ "'initial', 3, 0, 1, '3.0.201608', ?, 8, 'abc')", id, "s" + id, CODE);
			sql(c, "INSERT INTO VNPT_ESB_RKNOBSTICKS_RECEIVER (ID, RKNOBSTICKS_ID, CODE, NAME) VALUES (1, ?, ?, 'Parallel')", id, CODE);
			// Commits only when the driver is not in auto-commit mode.
			if (!c.getAutoCommit()) {
				c.commit();
			}
		}

		// A bare Axis2 context; the only property set is redis.type.method, which names the event
		// to run.
		MessageContext mc = new Axis2MessageContext(new org.apache.axis2.context.MessageContext(), null, null);
		mc.setProperty("redis.type.method", "DOWNLOAD_KNOBSTICKS");
		// mediate must return true and leave ReturnCode at "0".
		assertTrue(new EventBusListenerService().mediate(mc));
		assertEquals("0", mc.getProperty("ReturnCode"));

		// The download is expected under the edoc file path, named after the knobstick id with an
		// .edxml suffix.
		File downloaded = new File(PackingExchangeEdService.getFilePath("edoc", null), id + ".edxml");
		assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
		try (Connection c = OraConnection.getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT STATUS FROM VNPT_ESB_RKNOBSTICKS WHERE ID = ?")) {
			ps.setString(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.next());
				assertEquals("done", rs.getString(1));
			}
		}
	}
}
