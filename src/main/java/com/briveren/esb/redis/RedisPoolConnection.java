package com.briveren.esb.redis;

/**
 * The pool of com.briveren.esb.redis.pool under the name UnitRedisService imports.
 */
public class RedisPoolConnection extends com.briveren.esb.redis.pool.RedisPoolConnection {
}
