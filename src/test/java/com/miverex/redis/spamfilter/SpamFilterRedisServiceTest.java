/*
 * Saves a spam filter of type `t-ip` through the spam-filter service and reads it back by type.
 * After the type mapping is deleted, the type must report that it no longer exists.
 */
package com.miverex.redis.spamfilter;

import static com.miverex.redis.EsbHost.call;
import static org.junit.Assert.assertTrue;

import com.miverex.redis.EsbHost;

import org.junit.Test;

public class SpamFilterRedisServiceTest {
	private static final String P = "SpamFilterRedisService";

	@Test
	public void savedFilterIsReadWithItsConditions() throws Exception {
		EsbHost.start();
		// `conditionsParam` "a;b" is expected back as two Condition elements, a then b, in that
		// order.
		call(P, "HANDLE_SAVE", "idParam", "t-sf", "typeParam", "t-ip", "activeParam", "true", "descriptionParam", "d",
				"conditionsParam", "a;b", "timeExpireParam", "60", "maxCountParam", "5");
		assertTrue(call(P, "HANDLE_GET", "typeParam", "t-ip").contains(
				"<ngspSpec:Conditions><ngspSpec:Condition>a</ngspSpec:Condition><ngspSpec:Condition>b</ngspSpec:Condition>"));
		// Only the type mapping is removed here; the exists check below must then give false.
		call(P, "HANDLE_DELETE_MAPPING", "typeParam", "t-ip");
		assertTrue(call(P, "HANDLE_EXISTS", "typeParam", "t-ip").contains(">false<"));
	}
}
