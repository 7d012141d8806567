/*
 * Shared by the integration tests. It starts a Synapse ServerManager in this JVM from the conf
 * directory unless port 8280 already accepts connections. It also hands out a Jedis client for
 * localhost:6379 and posts XML to a proxy under /services/. start() is synchronized, and the
 * static manager makes it start the host at most once per JVM, so every test class can call it
 * from its @BeforeClass.
 */
package com.miverex.redis;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.synapse.ServerConfigurationInformationFactory;
import org.apache.synapse.ServerManager;

import redis.clients.jedis.Jedis;

/**
 * Test helper: the ESB host as the README starts it (conf/axis2.xml, conf/synapse-config, Redis settings
 * conf/redis.properties), started in this JVM unless it already answers on 127.0.0.1:8280, and a client
 * that posts a request to one of its proxies.
 */
public final class EsbHost {
	/**
	 * Non-null once this JVM has started the ESB; it is never stopped here.
	 */
	private static ServerManager manager;

	private EsbHost() {
	}

	public static synchronized void start() throws Exception {
		// Set on every call, even when the early return follows.
		System.setProperty("redis.dir", "conf/redis.properties");
		if (manager != null || answers()) {
			return;
		}
		manager = new ServerManager();
		manager.init(ServerConfigurationInformationFactory.createServerConfigurationInformation(
				new String[] { "conf", "conf/axis2.xml", ".", "conf/synapse-config" }), null);
		manager.start();
		// Waits up to 100 × 100 ms, about 10 seconds, for port 8280 to accept; if it never does,
		// it returns quietly and the first call is the one that fails.
		for (int i = 0; i < 100 && !answers(); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean answers() {
		// Any exception, such as a refused connection, counts as not listening.
		try (Socket s = new Socket("127.0.0.1", 8280)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The local Redis of conf/redis.properties. */
	public static Jedis redis() {
		// Each call opens a new connection, which callers close with try-with-resources.
		return new Jedis("127.0.0.1", 6379);
	}

	/** Posts {@code <request><method>m</method><name>value</name>...</request>} and returns the reply. */
	public static String call(String proxy, String method, String... nameValues) throws Exception {
		// Arguments are taken in name, value pairs, and an odd count throws
		// ArrayIndexOutOfBoundsException at nameValues[i + 1]. Values are wrapped in CDATA, but
		// names and the method go in raw. For example, call(P, "GET", "key", "k") posts
		// <request><method>GET</method><key><![CDATA[k]]></key></request>.
		StringBuilder body = new StringBuilder("<request><method>").append(method).append("</method>");
		for (int i = 0; i < nameValues.length; i += 2) {
			body.append('<').append(nameValues[i]).append("><![CDATA[").append(nameValues[i + 1]).append("]]></")
					.append(nameValues[i]).append('>');
		}
		return post(proxy, "application/xml", body.append("</request>").toString());
	}

	public static String post(String proxy, String contentType, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8280/services/" + proxy).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setReadTimeout(20000);
		c.setRequestProperty("Content-Type", contentType);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		// Status 400 and above reads the error stream, so the body of a fault reply can still be
		// asserted.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		// The reply is the status code, a space, then the body, so tests can check for a "500 "
		// prefix.
		return c.getResponseCode() + " " + buf.toString("UTF-8");
	}
}
