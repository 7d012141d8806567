/*
 * Drives the RedisClassMediator proxy through EsbHost.call and checks the replies as strings,
 * using the local Redis to seed keys or verify side effects. All keys live under t:rcm:, and the
 * class setup deletes them first so each run starts from empty. Tests share that state: the fault
 * test writes a bad field into t:rcm:h, the same hash the raw-command test fills.
 */
package com.miverex.redis;

import static com.miverex.redis.EsbHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/** The generic Redis gateway through its proxy, against the local Redis. */
public class RedisClassMediatorTest {
	private static final String P = "RedisClassMediator";

	@BeforeClass
	public static void host() throws Exception {
		EsbHost.start();
		try (Jedis j = EsbHost.redis()) {
			// Clears every key the tests write, so the first MEMOIZE is a miss and SCARD counts
			// exactly 2.
			j.del("t:rcm:s", "t:rcm:h", "t:rcm:m", "t:rcm:del:1", "t:rcm:del:2", "t:rcm:keep", "t:rcm:rsa");
		}
	}

	@Test
	public void rawCommandsStoreAndReadTheCallersKey() throws Exception {
		call(P, "SET", "key", "t:rcm:s", "value", "v1");
		// The stored value follows the empty ErrorDesc element, directly before the closing
		// RedisClassMediator tag.
		assertTrue(call(P, "GET", "key", "t:rcm:s").endsWith("<ngspSpec:ErrorDesc/>v1</ngspSpec:RedisClassMediator>"));
		// HMSET takes its fields as a RESULT list of OBJECT entries with KEY and VALUE, and
		// HGETALL returns them in the same shape.
		call(P, "HMSET", "key", "t:rcm:h", "value", "<RESULT><OBJECT><KEY>f</KEY><VALUE>1</VALUE></OBJECT></RESULT>");
		assertTrue(call(P, "HGETALL", "key", "t:rcm:h").contains("<ngspSpec:KEY>f</ngspSpec:KEY><ngspSpec:VALUE>1</ngspSpec:VALUE>"));
	}

	@Test
	public void memoizeWritesOnlyOnAMiss() throws Exception {
		// The first call misses and stores "first" with a 60 second timeout; the second call hits
		// and still returns "first", not "second", and the TTL check proves the expiry was set.
		assertTrue(call(P, "MEMOIZE", "key", "t:rcm:m", "value", "first", "timeout", "60").contains("first<"));
		assertTrue(call(P, "MEMOIZE", "key", "t:rcm:m", "value", "second").contains("first<"));
		try (Jedis j = EsbHost.redis()) {
			assertTrue(j.ttl("t:rcm:m") > 0);
		}
	}

	@Test
	public void deleteByPatternDeletesTheMatchedKeysOnly() throws Exception {
		try (Jedis j = EsbHost.redis()) {
			j.set("t:rcm:del:1", "a");
			j.set("t:rcm:del:2", "b");
			j.set("t:rcm:keep", "c");
			// keypatterm is the parameter name the proxy expects. Two keys match t:rcm:del:*, so
			// the reply count is 2 and t:rcm:keep survives; a pattern with no match answers null
			// rather than 0.
			assertTrue(call(P, "DELETEKEYSWITHPATTERN", "keypatterm", "t:rcm:del:*").contains("/>2<"));
			assertFalse(j.exists("t:rcm:del:1"));
			assertTrue(j.exists("t:rcm:keep"));
		}
		assertTrue(call(P, "DELETEKEYSWITHPATTERN", "keypatterm", "t:rcm:none:*").contains("/>null<"));
	}

	@Test
	public void memoizeSetRsaListsEveryMemberOfTheCommaList() throws Exception {
		String reply = call(P, "MEMOIZESETRSA", "key", "t:rcm:rsa", "value", "a,b");
		// For the value a,b, the reply names horae:secs:a:rsa and horae:secs:b:rsa joined by a
		// comma, and the set gets both members.
		assertTrue(reply, reply.contains("horae:secs:a:rsa") && reply.contains("horae:secs:b:rsa") && reply.contains(","));
		try (Jedis j = EsbHost.redis()) {
			assertEquals(2, j.scard("t:rcm:rsa").longValue());
		}
	}

	@Test
	public void smallAccountAnswersTheRestServiceInItsNamespace() throws Exception {
		try (Jedis j = EsbHost.redis()) {
			j.hset("horae:accounts:t-acc:acc", "username", "u1");
			j.hset("horae:accounts:t-acc:acc", "name", "User One");
		}
		// A SOAP envelope carrying the account id; the reply must declare the ngspSpec namespace
		// and list the Id and UserName seeded above.
		String reply = EsbHost.post("vnptEsbAccIntHandleFindSmallAccountById", "text/xml",
				"<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:n=\"urn:x\"><s:Body>"
						+ "<n:Account><n:Id>t-acc</n:Id></n:Account></s:Body></s:Envelope>");
		assertTrue(reply, reply.contains("xmlns:ngspSpec=\"http://www.esb-provider.example/service/spec\""));
		assertTrue(reply, reply.contains("<ngspSpec:SmallAccount><ngspSpec:Id>t-acc</ngspSpec:Id><ngspSpec:UserName>u1</ngspSpec:UserName>"));
	}

	@Test
	public void unknownOrMissingMethodIsAValidationError() throws Exception {
		// An unknown method is a VALIDATE error with code 1; an empty method gets the null-input
		// message instead.
		assertTrue(call(P, "NOPE").contains("<ngspSpec:ErrorType>VALIDATE</ngspSpec:ErrorType><ngspSpec:Error>1</ngspSpec:Error>"
				+ "<ngspSpec:ErrorDesc>Redis typeMethod NOPE not exist"));
		assertTrue(call(P, "").contains("Redis input with typeMethod is null"));
	}

	@Test
	public void aFailingMediatorAnswersThroughTheFaultSequence() throws Exception {
		try (Jedis j = EsbHost.redis()) {
			// A non-numeric H1 field makes MEMOIZEHASHROUTEPATH fail, and the fault sequence
			// answers with HTTP 500 and a SYSTEM error type.
			j.hset("t:rcm:h", "H1", "not-a-number");
		}
		String reply = call(P, "MEMOIZEHASHROUTEPATH", "key", "t:rcm:h");
		assertTrue(reply, reply.startsWith("500 ") && reply.contains("<ngspSpec:ErrorType>SYSTEM</ngspSpec:ErrorType>"));
	}

	@Test
	public void logPassesTheRequestThrough() throws Exception {
		// The Log proxy echoes the body unchanged, with status 200.
		assertTrue(EsbHost.post("Log", "application/xml", "<ping>1</ping>").equals("200 <ping>1</ping>"));
	}
}
