package com.miverex.redis.account;

import com.miverex.redis.KeySpaces;

import java.util.HashMap;
import java.util.Map;

import redis.clients.jedis.Jedis;

/**
 * Writes an account to Redis as the hash horae:accounts:<id>:acc, whose fields the agency lookups
 * (username, name) and the authentication mediators (mail, active, locked) read.
 */
public class AccountRedisService {

	public Map<String, String> handleSave(Jedis jedis, Account account) {
		Map<String, String> hash = new HashMap<String, String>();
		put(hash, "id", account.getId());
		put(hash, "username", account.getUsername());
		put(hash, "name", account.getDisplayName());
		put(hash, "mail", account.getMail());
		put(hash, "active", account.getActive());
		put(hash, "locked", account.getLocked());
		put(hash, "canonical_id", account.getCanonicalId());
		put(hash, "create_at", account.getCreateAt());
		put(hash, "types", account.getTypes());
		put(hash, "target_service_id", account.getTargetServiceId());
		jedis.hmset(KeySpaces.account(account.getId()), hash);
		return hash;
	}

	private static void put(Map<String, String> hash, String field, String value) {
		if (value != null) {
			hash.put(field, value);
		}
	}
}
