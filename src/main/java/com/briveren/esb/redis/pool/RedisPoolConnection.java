package com.briveren.esb.redis.pool;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;

/**
 * The one Jedis pool of the process, built on first use from the redis.server.* keys of the file
 * that RedisConfig reads (-Dredis.dir). Keys left out take the Jedis defaults. A program that ends
 * destroys it (its evictor thread would keep the JVM running); a later call builds a new one.
 */
public class RedisPoolConnection {

	private static JedisPool redisPool;

	public static synchronized JedisPool getRedisPool() {
		if (redisPool == null || redisPool.isClosed()) {
			new RedisConfig();
			Properties prop = RedisConfig.prop != null ? RedisConfig.prop : new Properties();
			JedisPoolConfig config = new JedisPoolConfig();
			config.setMaxTotal(intOf(prop, "redis.server.maxTotal", config.getMaxTotal()));
			config.setMaxIdle(intOf(prop, "redis.server.maxIdle", config.getMaxIdle()));
			config.setMinIdle(intOf(prop, "redis.server.minIdle", config.getMinIdle()));
			config.setTestOnBorrow(boolOf(prop, "redis.server.testOnBorrow", config.getTestOnBorrow()));
			config.setTestOnReturn(boolOf(prop, "redis.server.testOnReturn", config.getTestOnReturn()));
			config.setTestWhileIdle(boolOf(prop, "redis.server.testWhileIdle", config.getTestWhileIdle()));
			config.setMinEvictableIdleTimeMillis(intOf(prop, "redis.server.minEvictableIdleTimeMillis",
					(int) config.getMinEvictableIdleTimeMillis()));
			config.setTimeBetweenEvictionRunsMillis(intOf(prop, "redis.server.timeBetweenEvictionRunsMillis",
					(int) config.getTimeBetweenEvictionRunsMillis()));
			config.setNumTestsPerEvictionRun(intOf(prop, "redis.server.numTestsPerEvictionRun",
					config.getNumTestsPerEvictionRun()));
			config.setBlockWhenExhausted(boolOf(prop, "redis.server.blockWhenExhausted", config.getBlockWhenExhausted()));
			String password = prop.getProperty("redis.server.password");
			redisPool = new JedisPool(config, prop.getProperty("redis.server.host", Protocol.DEFAULT_HOST),
					intOf(prop, "redis.server.port", Protocol.DEFAULT_PORT),
					intOf(prop, "redis.server.timeout", Protocol.DEFAULT_TIMEOUT),
					StringUtils.isBlank(password) ? null : password,
					intOf(prop, "redis.server.database", Protocol.DEFAULT_DATABASE));
		}
		return redisPool;
	}

	/**
	 * Gives the connection back to the pool; null is ignored.
	 */
	public static void closeRedis(Jedis jedis) {
		if (jedis != null) {
			jedis.close();
		}
	}

	private static int intOf(Properties prop, String key, int def) {
		String v = prop.getProperty(key);
		return StringUtils.isBlank(v) ? def : Integer.parseInt(v.trim());
	}

	private static boolean boolOf(Properties prop, String key, boolean def) {
		String v = prop.getProperty(key);
		return StringUtils.isBlank(v) ? def : Boolean.parseBoolean(v.trim());
	}
}
