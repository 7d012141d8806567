package com.briveren.esb.service.unit;

import static com.briveren.esb.service.unit.UnitMediatorsTest.run;

import com.miverex.redis.agency.Agency;
import com.miverex.redis.agency.AgencyClassMediator;

import java.util.Base64;

import org.junit.Test;

import redis.clients.jedis.Jedis;

public class RegExAgencyServiceTest {
	@Test
	public void scratch() throws Exception {
		System.setProperty("redis.dir", "conf/redis.properties");
		String secret = Base64.getEncoder().encodeToString(new byte[] {(byte) 0xAB, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
				11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31});
		try (Jedis j = UnitMediatorsTest.jedis()) {
			j.hset("mercury:center:cmap", "T.REG.C", "t-reg-c");
			j.hset("mercury:cs:t-reg-c:c", "host", "http://127.0.0.1:8280");
			j.hset("mercury:cs:t-reg-c:c", "key", "AKHAROETEST");
			j.hset("mercury:cs:t-reg-c:c", "secret", secret);
			Agency a = new Agency();
			a.setId("t-reg-a"); a.setCode("T.REG.A"); a.setName("Reg agency"); a.setMail("r@x"); a.setPid("0");
			new AgencyClassMediator().handleSave(j, a);
		}
		System.out.println("RESULT1 " + run(new RegExAgencyService(), "redis.type.method", "HANDLE_REGISTRATION", "code", "T.REG.A",
				"center_reg_on", "T.REG.C", "reg_code", "R1"));
		System.out.println("RESULT2 " + run(new RegExAgencyService(), "redis.type.method", "HANDLE_UNSUBSCRIBE", "code", "T.REG.A",
				"center_reg_on", "T.REG.C"));
	}
}
