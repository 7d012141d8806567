/*
 * Issues session tokens for a request signed with the SDK signer and checks what is stored and
 * which links are required. The class setup starts the ESB host and loads the REST settings when
 * none are loaded yet. The test seeds Redis with the key record, the app-to-product map, the
 * product's account and key sets and the account's agency. It then checks the token, the stored
 * secret and the agency's online flag. Next it removes the key from the product, then the app
 * mapping, and expects a different refusal code for each removal.
 */
package com.briveren.esb.service.horae.api.services.token.service;

import static com.briveren.esb.service.horae.auth.service.AuthMessageServiceTest.ACCOUNT;
import static com.briveren.esb.service.horae.auth.service.AuthMessageServiceTest.KEY;
import static com.briveren.esb.service.horae.auth.service.AuthMessageServiceTest.signedBySdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.briveren.bussiness.api.object.token.Credentials;
import com.briveren.esb.service.horae.auth.AuthServiceException;
import com.briveren.esb.service.horae.auth.HttpRequestMessage;
import com.briveren.esb.service.horae.util.HmacShas;
import com.briveren.redis.RedisService;
import com.miverex.redis.EsbHost;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.briveren.haroe.HaroeRestServiceImpl;
import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * Session tokens issued for a request signed with the client SDK's signer, with the product checks
 * answered by the ESB host's proxies (settings conf/haroe.properties, as the REST service loads them).
 */
public class HoraeSecurityTokenApiServiceTest {
	static final String PRODUCT = "tprd9101";
	static final String AGENCY = "tag9101";

	@BeforeClass
	public static void host() throws Exception {
		EsbHost.start();
		// Settings that are already loaded are left as they are; otherwise conf/haroe.properties
		// is read from the working directory.
		if (HaroeRestServiceImpl.configProps == null) {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream("conf/haroe.properties")) {
				p.load(in);
			}
			HaroeRestServiceImpl.configProps = p;
		}
	}

	/**
	 * Uses a new service each time; signedBySdk draws a new nonce on every call, so repeated calls
	 * are not replays.
	 */
	private static Credentials generate(String secret) throws Exception {
		return new HoraeSecurityTokenApiService(new RedisService())
				.generate(HttpRequestMessage.createMessage(signedBySdk(secret)));
	}

	/**
	 * Passes only when issuing throws AuthServiceException with the given code; if a token is
	 * issued the test fails.
	 */
	private static void refused(String errorCode, String secret) throws Exception {
		try {
			generate(secret);
			fail("issued");
		} catch (AuthServiceException ex) {
			assertEquals(ex.getMessage(), errorCode, ex.getErrorCode());
		}
	}

	@Test
	public void tokenIsIssuedOnlyForAKnownLinkedApplication() throws Exception {
		// A fresh random secret each run, written below into the key record.
		String secret = HmacShas.toString(HmacShas.generateHmac("HmacSHA256"), true);
		try (Jedis j = EsbHost.redis()) {
			j.hset("horae:secs:" + KEY + ":hmac", "accountId", ACCOUNT);
			j.hset("horae:secs:" + KEY + ":hmac", "secret", secret);
			j.hset("horae:products:nmap", "tapp", PRODUCT);
			j.sadd("horae:product:" + PRODUCT + ":accs", ACCOUNT);
			j.sadd("horae:product:" + PRODUCT + ":hmacs", KEY);
			j.hset("mercury:agency:amap", ACCOUNT, AGENCY);
			// The agency's record is removed so that the online flag asserted later comes from
			// this issue.
			j.del("mercury:as:" + AGENCY + ":a");

			Credentials c = generate(secret);
			assertEquals(KEY, c.getAccessKeyId());
			// The token record is stored under a key that combines the access key id and the
			// session token.
			String stored = "horae:secret_tokens:key:" + KEY + ":token:" + c.getSessionToken();
			assertEquals("tapp", j.hget(stored, "app"));
			assertEquals(c.getSecret(), j.hget(stored, "secret"));
			assertEquals("true", j.hget("mercury:as:" + AGENCY + ":a", "online"));

			// These removals are not undone, so the key record and the account links stay in Redis
			// after the test.
			j.srem("horae:product:" + PRODUCT + ":hmacs", KEY);
			refused("InvalidSecurity", secret);
			j.hdel("horae:products:nmap", "tapp");
			refused("InvalidArgument", secret);
		}
	}
}
