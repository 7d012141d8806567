package com.briveren.redis.exception;

/**
 * Turns what a Jedis call throws into the DataAccessException that JedisConnection rethrows.
 */
public final class JedisExceptions {

	private JedisExceptions() {
	}

	public static DataAccessException toDataAccessException(Exception ex) {
		if (ex instanceof DataAccessException) {
			return (DataAccessException) ex;
		}
		return new RedisSystemException(ex.getMessage(), ex);
	}
}
