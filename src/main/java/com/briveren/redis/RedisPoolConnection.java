package com.briveren.redis;

/**
 * The pool of com.briveren.esb.redis.pool under the name RedisService uses.
 */
public class RedisPoolConnection extends com.briveren.esb.redis.pool.RedisPoolConnection {
}
