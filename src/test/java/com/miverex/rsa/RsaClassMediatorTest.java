/*
 * Saves an inactive RSA public key `PK1` for account `t-racc` through the mediator, reads it back,
 * activates it and checks that it is active. Deleting by account id must then remove the key's
 * Redis hash `horae:secs:t-k1:rsa`.
 */
package com.miverex.rsa;

import static com.miverex.redis.EsbHost.call;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miverex.redis.EsbHost;

import org.junit.Test;

import redis.clients.jedis.Jedis;

public class RsaClassMediatorTest {
	private static final String P = "RsaClassMediator";

	@Test
	public void keyOfAnAccountIsStoredReadAndDeletedWithTheAccount() throws Exception {
		EsbHost.start();
		// Saved with active false, so the later `>true<` can only come from
		// `HANDLE_ACTIVE_SECURITY`.
		call(P, "HANDLE_SAVE", "idParam", "t-k1", "accountIdParam", "t-racc", "activeParam", "false", "publicKeyParam", "PK1");
		assertTrue(call(P, "HANDLE_GET_PUBLIC_KEY", "idParam", "t-k1").contains("<ngspSpec:PublicKey>PK1</ngspSpec:PublicKey>"));
		call(P, "HANDLE_ACTIVE_SECURITY", "idParam", "t-k1", "activeParam", "true");
		assertTrue(call(P, "HANDLE_IS_ACTIVATED", "idParam", "t-k1").contains(">true<"));
		// Deletes by account rather than by key id; the Redis check below proves the key went with
		// its account.
		call(P, "HANDLE_DELETE_BY_ACCOUNT_ID", "accountIdParam", "t-racc");
		try (Jedis j = EsbHost.redis()) {
			assertFalse(j.exists("horae:secs:t-k1:rsa"));
		}
	}
}
