/*
 * Adapts one Jedis client into a Redis command facade. Each method forwards a single command to
 * that client and returns its reply, routing any exception through convertJedisAccessException so
 * callers receive an unchecked DataAccessException instead of a Jedis error. A few methods reshape
 * replies: integer status replies become Boolean, weight and aggregate options are built into a
 * ZParams, and INFO text is parsed into Properties. Construction selects the database on the
 * wrapped client and closes it if that fails. After that, every call shares the same client and
 * its selected database until close() releases it.
 */
package com.briveren.redis;

import com.briveren.redis.exception.DataAccessException;
import com.briveren.redis.exception.JedisExceptions;
import com.briveren.redis.exception.RedisSystemException;

import java.io.StringReader;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.BinaryClient;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Transaction;
import redis.clients.jedis.Tuple;
import redis.clients.jedis.ZParams;

/**
 * Connection implementation that works on top of Jedis. Operations are
 * executed directly on the Jedis object and Jedis errors are converted to
 * {@link DataAccessException}s.
 *
 */
public final class JedisConnection {

	/**
	 * The only connection state: every command, transaction and pipeline goes through this single
	 * client, so the database picked by select applies to all of them.
	 */
	private final Jedis jedis;
	/**
	 * Used only by close(), which logs failures instead of throwing them.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(JedisConnection.class);

	/**
	 * Delegates with database index 0, so a connection built this way starts in Redis's default
	 * database. It has the same close-on-failure behavior as the two-argument constructor.
	 */
	public JedisConnection(Jedis jedis) {
		this(jedis, 0); //default database
	}

	/**
	 * Constructs a new <code>JedisConnection</code> instance.
	 * 
	 * @param jedis
	 *            jedis entity
	 * @param database
	 *            database index to select on the connection
	 */
	public JedisConnection(Jedis jedis, int database) {
		// The field is assigned before select so that, if selection fails, close() in the catch
		// block has a client to release.
		this.jedis = jedis;
		try {
			select(database);
		} catch (DataAccessException de) {
			// select failed, close the current connection
			close();
			// Rethrowing the original exception after close() means a failed constructor never
			// hands out a wrapper, and the caller still sees why selection failed. close() logs
			// rather than throws, so its own failure cannot replace this one.
			throw de;
		}
	}

	/**
	 * Single conversion point used by every command method. It returns the exception rather than
	 * throwing it, so each caller throws the result itself. Because those callers throw it without
	 * declaring it, DataAccessException is unchecked.
	 */
	public DataAccessException convertJedisAccessException(Exception ex) {
		return JedisExceptions.toDataAccessException(ex);
	}

	/**
	 * Unlike the command methods, failures while closing are logged at warn level and swallowed.
	 * That lets the constructor's catch block call close() without an error here masking the
	 * select failure it is about to rethrow.
	 */
	public void close() throws DataAccessException {
		try {
			jedis.close();
		} catch (Exception e) {
			LOG.warn("An error occurs during closing the connection to Redis server.", e);
		}
	}

	/**
	 * Returns the wrapped client itself. Commands issued on it bypass the exception conversion
	 * used everywhere else and act on the same connection and selected database as this wrapper.
	 */
	public Jedis getNativeConnection() {
		return jedis;
	}

	/**
	 * Sends MULTI on the shared client. Commands given to the returned Transaction are queued by
	 * the server and only run when exec is called on it, all over this same connection.
	 */
	public Transaction getTransaction() {
		try {
			return jedis.multi();
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	/**
	 * The returned Pipeline writes commands on this same connection without waiting for each
	 * reply. Results become available only after the pipeline is synced.
	 */
	public Pipeline getPipeline() {
		try {
			return jedis.pipelined();
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	/**
	 * Reports closed whenever the client says it is not connected. The check itself can still
	 * throw, and such failures are converted like any command.
	 */
	public boolean isClosed() {
		try {
			return !jedis.isConnected();
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	/**
	 * Switches the logical database for this whole connection. Every later command, including ones
	 * sent through getNativeConnection, getTransaction or getPipeline, then targets dbIndex. An
	 * index the server rejects surfaces as a converted DataAccessException, which is what the
	 * two-argument constructor catches.
	 */
	public void select(int dbIndex) {
		try {

			System.out.println("Database Id: " + dbIndex);
			this.jedis.select(dbIndex);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Sends SHUTDOWN, which stops the Redis server itself rather than just this connection; use
	 * close() to release only the client.
	 */
	public void shutdown() {
		try {
			this.jedis.shutdown();
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Deletes all given keys in one command and returns how many existed and were removed. Missing
	 * keys are skipped, so deleting k1 and k2 where only k1 exists returns 1.
	 */
	public Long del(String... keys) {
		try {
			return jedis.del(keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long del(byte[]... keys) {
		try {
			return jedis.del(keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean exists(String key) {
		try {
			return jedis.exists(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean exists(byte[] key) {
		try {
			return jedis.exists(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Sets a timeout in seconds. The reply is 1 when the timeout was set and 0 when the key does
	 * not exist, and it is returned as a Long rather than mapped to Boolean as persist does.
	 */
	public Long expire(String key, int seconds) {
		try {
			return jedis.expire(key, seconds);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long expire(byte[] key, int seconds) {
		try {
			return jedis.expire(key, seconds);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Matches the glob pattern against every key in the selected database in one blocking command,
	 * so its cost grows with the whole keyspace, not with the number of matches.
	 */
	public Set<String> keys(String pattern) {
		try {
			return jedis.keys(pattern);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * The result holds byte arrays, and Java arrays compare by identity, so contains() with a
	 * freshly built array will not find a returned key; compare contents with Arrays.equals
	 * instead.
	 */
	public Set<byte[]> keys(byte[] pattern) {
		try {
			return jedis.keys(pattern);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * PERSIST replies 1 when a timeout was removed and 0 when the key had none or does not exist.
	 * The reply becomes true only for exactly 1, and a null reply stays null instead of turning
	 * into false.
	 */
	public Boolean persist(String key) {
		try {
			Long result = jedis.persist(key);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Same 1-to-true mapping as the String overload.
	 */
	public Boolean persist(byte[] key) {
		try {
			Long result = jedis.persist(key);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * MOVE replies 0 both when the key is absent here and when the target database already holds
	 * that key, so false does not tell those cases apart. The database selected on this connection
	 * stays the same.
	 */
	public Boolean move(String key, int dbIndex) {
		try {
			Long result = jedis.move(key, dbIndex);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean move(byte[] key, int dbIndex) {
		try {
			Long result = jedis.move(key, dbIndex);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Server errors, such as a missing oldKey, arrive as exceptions and are converted; an existing
	 * newKey is overwritten.
	 */
	public void rename(String oldKey, String newKey) {
		try {
			jedis.rename(oldKey, newKey);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public void rename(byte[] oldKey, byte[] newKey) {
		try {
			jedis.rename(oldKey, newKey);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Renames only when newKey does not exist. Reply 1 maps to true, and 0, meaning newKey was
	 * already taken, maps to false.
	 */
	public Boolean renamenx(String oldKey, String newKey) {
		try {
			Long result = jedis.renamenx(oldKey, newKey);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean renamenx(byte[] oldKey, byte[] newKey) {
		try {
			Long result = jedis.renamenx(oldKey, newKey);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Returns the remaining time to live in seconds; negative replies mark a key without a timeout
	 * or a missing key rather than a time.
	 */
	public Long ttl(String key) {
		try {
			return jedis.ttl(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long ttl(byte[] key) {
		try {
			return jedis.ttl(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * The status reply is discarded; success is the absence of an exception.
	 */
	public void set(String key, String value) {
		try {
			jedis.set(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public void set(byte[] key, byte[] value) {
		try {
			jedis.set(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Stores the value and its timeout in one command, so the key is never visible without an
	 * expiry, which separate set and expire calls cannot promise.
	 */
	public void setex(String key, int seconds, String value) {
		try {
			jedis.setex(key, seconds, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public void setex(byte[] key, int seconds, byte[] value) {
		try {
			jedis.setex(key, seconds, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public String get(String key) {
		try {
			return jedis.get(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public byte[] get(byte[] key) {
		try {
			return jedis.get(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Stores the new value and returns the previous one in a single atomic step, or null if the
	 * key did not exist.
	 */
	public String getSet(String key, String value) {
		try {
			return jedis.getSet(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public byte[] getSet(byte[] key, byte[] value) {
		try {
			return jedis.getSet(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Returns the string length after appending. A missing key is created first, so appending "ab"
	 * to an absent key returns 2.
	 */
	public Long append(String key, String value) {
		try {
			return jedis.append(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long append(byte[] key, byte[] value) {
		try {
			return jedis.append(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * The reply list follows the order of keys, with null in each position whose key is missing or
	 * not a string.
	 */
	public List<String> mget(String... keys) {
		try {
			return jedis.mget(keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public List<byte[]> mget(byte[]... keys) {
		try {
			return jedis.mget(keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * DECR on a missing key treats it as 0, so the first call returns -1. A value that is not an
	 * integer makes the server reply with an error, which is converted.
	 */
	public Long decr(String key) {
		try {
			return jedis.decr(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long decr(byte[] key) {
		try {
			return jedis.decr(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * decrBy(key, 5) on a stored value of 12 stores and returns 7.
	 */
	public Long decrBy(String key, long value) {
		try {
			return jedis.decrBy(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long decrBy(byte[] key, long value) {
		try {
			return jedis.decrBy(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * INCR on a missing key starts from 0, so the first call returns 1.
	 */
	public Long incr(String key) {
		try {
			return jedis.incr(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long incr(byte[] key) {
		try {
			return jedis.incr(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * incrBy(key, 5) on a stored value of 12 stores and returns 17; a negative value subtracts.
	 */
	public Long incrBy(String key, long value) {
		try {
			return jedis.incrBy(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long incrBy(byte[] key, long value) {
		try {
			return jedis.incrBy(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * STRLEN replies 0 for a missing key.
	 */
	public Long strlen(String key) {
		try {
			return jedis.strlen(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long strlen(byte[] key) {
		try {
			return jedis.strlen(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	/*--------------------------------- Hashes ---------------------------------*/

	
	public Map<String, String> hgetAll(String key) {
		// Returns every field and value; a missing key yields an empty map.
		try {
			return jedis.hgetAll(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * HSET replies 1 when the field is new and 0 when an existing field was overwritten, so false
	 * here still means the write happened.
	 */
	public Boolean hset(String key, String field, String value) {
		try {
			Long result = jedis.hset(key, field, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean hset(byte[] key, byte[] field, byte[] value) {
		try {
			Long result = jedis.hset(key, field, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Writes only if the field is absent. It returns true when written and false when the field
	 * already existed and was left unchanged.
	 */
	public Boolean hsetnx(String key, String field, String value) {
		try {
			Long result = jedis.hsetnx(key, field, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean hsetnx(byte[] key, byte[] field, byte[] value) {
		try {
			Long result = jedis.hsetnx(key, field, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * HDEL replies with the number of fields removed, so true means the field existed and was
	 * deleted.
	 */
	public Boolean hdel(String key, String field) {
		try {
			Long result = jedis.hdel(key, field);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean hdel(byte[] key, byte[] field) {
		try {
			Long result = jedis.hdel(key, field);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean hexists(String key, String field) {
		try {
			return jedis.hexists(key, field);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean hexists(byte[] key, byte[] field) {
		try {
			return jedis.hexists(key, field);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public String hget(String key, String field) {
		try {
			return jedis.hget(key, field);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public byte[] hget(byte[] key, byte[] field) {
		try {
			return jedis.hget(key, field);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Adds delta to an integer field, creating it as 0 first, and returns the new value;
	 * hincrBy(k, f, -3) on a field holding 10 returns 7.
	 */
	public Long hincrBy(String key, String field, long delta) {
		try {
			return jedis.hincrBy(key, field, delta);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long hincrBy(byte[] key, byte[] field, long delta) {
		try {
			return jedis.hincrBy(key, field, delta);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * All pairs are written in one command; fields already present are overwritten.
	 */
	public void hmset(byte[] key, Map<byte[], byte[]> tuple) {
		try {
			jedis.hmset(key, tuple);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public void hmset(String key, Map<String, String> tuple) {
		try {
			jedis.hmset(key, tuple);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Values come back in the order of fields, with null for each field that is absent.
	 */
	public List<String> hmget(String key, String... fields) {
		try {
			return jedis.hmget(key, fields);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public List<byte[]> hmget(byte[] key, byte[]... fields) {
		try {
			return jedis.hmget(key, fields);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * A missing key yields an empty set.
	 */
	public Set<String> hkeys(String key) {
		try {
			return jedis.hkeys(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<byte[]> hkeys(byte[] key) {
		try {
			return jedis.hkeys(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public List<String> hvals(String key) {
		try {
			return jedis.hvals(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public List<byte[]> hvals(byte[] key) {
		try {
			return jedis.hvals(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * HLEN replies 0 for a missing key.
	 */
	public Long hlen(String key) {
		try {
			return jedis.hlen(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long hlen(byte[] key) {
		try {
			return jedis.hlen(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	/*--------------------------------- Sets ---------------------------------*/

	
	public Boolean sadd(String key, String value) {
		// SADD replies with the count of members actually added, so adding a member that is
		// already present gives 0 and maps to false.
		try {
			Long result = jedis.sadd(key, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * The reply count maps to true only when it is exactly 1.
	 */
	public Boolean sadd(byte[] key, byte[]... value) {
		try {
			Long result = jedis.sadd(key, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long scard(String key) {
		try {
			return jedis.scard(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long scard(byte[] key) {
		try {
			return jedis.scard(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Returns members of the first set that are in none of the others, so argument order matters:
	 * sdiff(a, b) and sdiff(b, a) differ.
	 */
	public Set<String> sdiff(String... keys) {
		try {
			return jedis.sdiff(keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<byte[]> sdiff(byte[]... keys) {
		try {
			return jedis.sdiff(keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Stores the difference at destKey, replacing whatever was there, and returns the size of the
	 * stored set.
	 */
	public Long sdiffStore(String destKey, String... keys) {
		try {
			return jedis.sdiffstore(destKey, keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long sdiffStore(byte[] destKey, byte[]... keys) {
		try {
			return jedis.sdiffstore(destKey, keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * A missing key counts as an empty set, so intersecting with it gives an empty result.
	 */
	public Set<String> sinter(String... keys) {
		try {
			return jedis.sinter(keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<byte[]> sinter(byte[]... keys) {
		try {
			return jedis.sinter(keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long sinterStore(String destKey, String... keys) {
		try {
			return jedis.sinterstore(destKey, keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long sinterStore(byte[] destKey, byte[]... keys) {
		try {
			return jedis.sinterstore(destKey, keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean sisMember(String key, String value) {
		try {
			return jedis.sismember(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean sisMember(byte[] key, byte[] value) {
		try {
			return jedis.sismember(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Reads the whole set in one reply, so cost grows with the set's size.
	 */
	public Set<String> smembers(String key) {
		try {
			return jedis.smembers(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<byte[]> smembers(byte[] key) {
		try {
			return jedis.smembers(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Moves value atomically from srcKey to destKey; false means value was not a member of srcKey.
	 */
	public Boolean smove(String srcKey, String destKey, String value) {
		try {
			Long result = jedis.smove(srcKey, destKey, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean smove(byte[] srcKey, byte[] destKey, byte[] value) {
		try {
			Long result = jedis.smove(srcKey, destKey, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Removes and returns a random member, or null when the set is empty or missing.
	 */
	public String spop(String key) {
		try {
			return jedis.spop(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public byte[] spop(byte[] key) {
		try {
			return jedis.spop(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Unlike spop, leaves the returned random member in the set.
	 */
	public String srandMember(String key) {
		try {
			return jedis.srandmember(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public byte[] srandMember(byte[] key) {
		try {
			return jedis.srandmember(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * SREM replies with the number removed, so true means the member was present.
	 */
	public Boolean srem(String key, String value) {
		try {
			Long result = jedis.srem(key, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean srem(byte[] key, byte[] value) {
		try {
			Long result = jedis.srem(key, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<String> sunion(String... keys) {
		try {
			return jedis.sunion(keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<byte[]> sunion(byte[]... keys) {
		try {
			return jedis.sunion(keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Like sdiffStore, overwrites destKey and returns the stored set's size.
	 */
	public Long sunionStore(String destKey, String... keys) {
		try {
			return jedis.sunionstore(destKey, keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long sunionStore(byte[] destKey, byte[]... keys) {
		try {
			return jedis.sunionstore(destKey, keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	/*--------------------------------- Lists ---------------------------------*/

	
	public Long lpush(String key, String value) {
		// Pushes to the head and returns the list length after the push. A missing key starts a
		// new list, so the first push returns 1.
		try {
			return jedis.lpush(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long lpush(byte[] key, byte[] value) {
		try {
			return jedis.lpush(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Same as lpush but appends at the tail.
	 */
	public Long rpush(String key, String value) {
		try {
			return jedis.rpush(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long rpush(byte[] key, byte[] value) {
		try {
			return jedis.rpush(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Blocks for up to timeout seconds, with 0 meaning wait indefinitely, until an element is
	 * available at the head of the first non-empty list among keys. The reply pairs the key that
	 * supplied the element with the element. While blocked, this connection can serve no other
	 * command.
	 */
	public List<String> blpop(int timeout, String... keys) {
		try {
			return jedis.blpop(timeout, keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public List<byte[]> blpop(int timeout, byte[]... keys) {
		try {
			return jedis.blpop(timeout, keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Tail counterpart of blpop, with the same timeout rules and the same hold on the connection.
	 */
	public List<String> brpop(int timeout, String... keys) {
		try {
			return jedis.brpop(timeout, keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public List<byte[]> brpop(int timeout, byte[]... keys) {
		try {
			return jedis.brpop(timeout, keys);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Negative indexes count from the tail, so -1 is the last element; an index out of range
	 * returns null.
	 */
	public String lindex(String key, long index) {
		try {
			return jedis.lindex(key, index);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * The long index is narrowed to int to match the binary overload being called.
	 */
	public byte[] lindex(byte[] key, long index) {
		try {
			return jedis.lindex(key, (int) index);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Inserts value before or after the first occurrence of pivot and returns the new length. It
	 * returns -1 when pivot is not found and 0 when the key does not exist.
	 */
	public Long linsert(String key, BinaryClient.LIST_POSITION where, String pivot, String value) {
		try {
			return jedis.linsert(key, where, pivot, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long linsert(byte[] key, BinaryClient.LIST_POSITION where, byte[] pivot, byte[] value) {
		try {
			return jedis.linsert(key, where, pivot, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long llen(String key) {
		try {
			return jedis.llen(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long llen(byte[] key) {
		try {
			return jedis.llen(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Returns null when the list is empty or missing.
	 */
	public String lpop(String key) {
		try {
			return jedis.lpop(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public byte[] lpop(byte[] key) {
		try {
			return jedis.lpop(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Both bounds are inclusive and may be negative, so lrange(k, 0, -1) returns the whole list
	 * and lrange(k, 0, 2) at most three elements.
	 */
	public List<String> lrange(String key, long start, long end) {
		try {
			return jedis.lrange(key, start, end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public List<byte[]> lrange(byte[] key, long start, long end) {
		try {
			return jedis.lrange(key, (int) start, (int) end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * count selects direction and limit: positive removes up to count matches from the head,
	 * negative from the tail, and 0 removes all. The reply is the number removed.
	 */
	public Long lrem(String key, long count, String value) {
		try {
			return jedis.lrem(key, count, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long lrem(byte[] key, long count, byte[] value) {
		try {
			return jedis.lrem(key, (int) count, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * An index outside the list makes the server reply with an error, which is converted.
	 */
	public void lset(String key, long index, String value) {
		try {
			jedis.lset(key, index, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public void lset(byte[] key, long index, byte[] value) {
		try {
			jedis.lset(key, (int) index, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Keeps only elements between start and end inclusive, so ltrim(k, 0, 99) caps the list at its
	 * first 100 elements.
	 */
	public void ltrim(String key, long start, long end) {
		try {
			jedis.ltrim(key, start, end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public void ltrim(byte[] key, long start, long end) {
		try {
			jedis.ltrim(key, (int) start, (int) end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public String rpop(String key) {
		try {
			return jedis.rpop(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public byte[] rpop(byte[] key) {
		try {
			return jedis.rpop(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Atomically pops from the tail of srcKey and pushes onto the head of dstKey, returning the
	 * moved element. Passing the same key for both rotates the list.
	 */
	public String rpopLPush(String srcKey, String dstKey) {
		try {
			return jedis.rpoplpush(srcKey, dstKey);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public byte[] rpopLpush(byte[] srcKey, byte[] dstKey) {
		try {
			return jedis.rpoplpush(srcKey, dstKey);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Blocking form of rpopLPush: waits up to timeout seconds, 0 meaning no limit, while srcKey is
	 * empty.
	 */
	public String brpopLpush(String srcKey, String dstKey, int timeout) {
		try {
			return jedis.brpoplpush(srcKey, dstKey, timeout);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public byte[] brpopLpush(byte[] srcKey, byte[] dstKey, int timeout) {
		try {
			return jedis.brpoplpush(srcKey, dstKey, timeout);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Pushes only when the list already exists. On a missing key nothing is created and the reply
	 * is 0.
	 */
	public Long lpushx(String key, String value) {
		try {
			return jedis.lpushx(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long lpushx(byte[] key, byte[] value) {
		try {
			return jedis.lpushx(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long rpushx(String key, String value) {
		try {
			return jedis.rpushx(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long rpushx(byte[] key, byte[] value) {
		try {
			return jedis.rpushx(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	/*--------------------------------- Sorted Sets ---------------------------------*/

	
	public Boolean zadd(String key, double score, String value) {
		// ZADD replies 1 for a new member and 0 when an existing member only had its score
		// updated, so false still means the score was written.
		try {
			Long result = jedis.zadd(key, score, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Boolean zadd(byte[] key, double score, byte[] value) {
		try {
			Long result = jedis.zadd(key, score, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zcard(String key) {
		try {
			return jedis.zcard(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zcard(byte[] key) {
		try {
			return jedis.zcard(key);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Both score bounds are inclusive.
	 */
	public Long zcount(String key, double min, double max) {
		try {
			return jedis.zcount(key, min, max);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zcount(byte[] key, double min, double max) {
		try {
			return jedis.zcount(key, min, max);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Adds increment to the member's score, adding the member with that score if absent, and
	 * returns the resulting score.
	 */
	public Double zincrBy(String key, double increment, String value) {
		try {
			return jedis.zincrby(key, increment, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Double zincrBy(byte[] key, double increment, byte[] value) {
		try {
			return jedis.zincrby(key, increment, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zinterStore(String destKey, ZParams.Aggregate aggregate, double[] weights, String... sets) {
		try {
			// Weights pair with sets by position and scale each set's scores before aggregation.
			// With weights {2.0, 1.0} and SUM, a member scoring 3 in the first set and 4 in the
			// second gets 2*3 + 1*4 = 10 at destKey.
			ZParams zparams = new ZParams().weightsByDouble(weights).aggregate(aggregate);
			return jedis.zinterstore(destKey, zparams, sets);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zinterStore(byte[] destKey, ZParams.Aggregate aggregate, double[] weights, byte[]... sets) {
		try {
			ZParams zparams = new ZParams().weightsByDouble(weights).aggregate(aggregate);
			return jedis.zinterstore(destKey, zparams, sets);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Without ZParams the server defaults apply: every weight is 1 and scores are summed across
	 * sets.
	 */
	public Long zinterStore(String destKey, String... sets) {
		try {
			return jedis.zinterstore(destKey, sets);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zinterStore(byte[] destKey, byte[]... sets) {
		try {
			return jedis.zinterstore(destKey, sets);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Ranks are 0-based in ascending score order with inclusive ends; negative ranks count back
	 * from the highest score.
	 */
	public Set<String> zrange(String key, long start, long end) {
		try {
			return jedis.zrange(key, start, end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<byte[]> zrange(byte[] key, long start, long end) {
		try {
			// Both bounds are narrowed to int for the binary overload.
			return jedis.zrange(key, (int) start, (int) end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Each Tuple carries a member and its score together, so no separate zscore call is needed.
	 */
	public Set<Tuple> zrangeWithScores(String key, long start, long end) {
		try {
			return jedis.zrangeWithScores(key, start, end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<Tuple> zrangeWithScores(byte[] key, long start, long end) {
		try {
			return jedis.zrangeWithScores(key, (int) start, (int) end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Returns members in the inclusive score range, in ascending score order.
	 */
	public Set<String> zrangeByScore(String key, double min, double max) {
		try {
			return jedis.zrangeByScore(key, min, max);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<byte[]> zrangeByScore(byte[] key, double min, double max) {
		try {
			return jedis.zrangeByScore(key, min, max);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<Tuple> zrangeByScoreWithScores(String key, double min, double max) {
		try {
			return jedis.zrangeByScoreWithScores(key, min, max);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<Tuple> zrangeByScoreWithScores(byte[] key, double min, double max) {
		try {
			return jedis.zrangeByScoreWithScores(key, min, max);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Ranks here count from the highest score, so rank 0 is the top member.
	 */
	public Set<Tuple> zrevRangeWithScores(String key, long start, long end) {
		try {
			return jedis.zrevrangeWithScores(key, start, end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<Tuple> zrevRangeWithScores(byte[] key, long start, long end) {
		try {
			return jedis.zrevrangeWithScores(key, (int) start, (int) end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * The argument named page is passed where the client takes an offset, so it counts elements to
	 * skip: page 20, count 10 returns the 21st through 30th matches.
	 */
	public Set<String> zrangeByScore(String key, double min, double max, int page, int count) {
		try {
			return jedis.zrangeByScore(key, min, max, page, count);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<byte[]> zrangeByScore(byte[] key, double min, double max, int page, int count) {
		try {
			return jedis.zrangeByScore(key, min, max, page, count);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<Tuple> zrangeByScoreWithScores(String key, double min, double max, int page, int count) {
		try {
			return jedis.zrangeByScoreWithScores(key, min, max, page, count);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<Tuple> zrangeByScoreWithScores(byte[] key, double min, double max, int page, int count) {
		try {
			return jedis.zrangeByScoreWithScores(key, min, max, page, count);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * As in zrangeByScore, page is forwarded as an element offset, not a page number.
	 */
	public Set<String> zrevRangeByScore(String key, double min, double max, int page, int count) {
		try {
			return jedis.zrevrangeByScore(key, min, max, page, count);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<byte[]> zrevRangeByScore(byte[] key, double min, double max, int page, int count) {
		try {
			return jedis.zrevrangeByScore(key, min, max, page, count);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<Tuple> zrevRangeByScoreWithScores(String key, double min, double max, int page, int count) {
		try {
			return jedis.zrevrangeByScoreWithScores(key, min, max, page, count);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<Tuple> zrevRangeByScoreWithScores(byte[] key, double min, double max, int page, int count) {
		try {
			return jedis.zrevrangeByScoreWithScores(key, min, max, page, count);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Returns the 0-based rank in ascending score order, or null when the member is absent.
	 */
	public Long zrank(String key, String value) {
		try {
			return jedis.zrank(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zrank(byte[] key, byte[] value) {
		try {
			return jedis.zrank(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * True only when the member existed and was removed.
	 */
	public Boolean zrem(String key, String value) {
		try {
			Long result = jedis.zrem(key, value);
			return (result != null ? Boolean.valueOf(result == 1) : null);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Ranks are inclusive and negative ones count from the top, so zremRangeByRank(k, 0, -11)
	 * keeps only the ten highest-scored members. The reply is the count removed.
	 */
	public Long zremRangeByRank(String key, long start, long end) {
		try {
			return jedis.zremrangeByRank(key, start, end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zremRangeByRank(byte[] key, long start, long end) {
		try {
			return jedis.zremrangeByRank(key, (int) start, (int) end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Removes members whose scores fall in the inclusive range and returns how many were removed.
	 */
	public Long zremRangeByScore(String key, double min, double max) {
		try {
			return jedis.zremrangeByScore(key, min, max);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zremRangeByScore(byte[] key, double min, double max) {
		try {
			return jedis.zremrangeByScore(key, min, max);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Set<String> zrevRange(String key, long start, long end) {
		try {
			return jedis.zrevrange(key, start, end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Takes int bounds directly, unlike the long-based overloads beside it.
	 */
	public Set<byte[]> zrevRange(byte[] key, int start, int end) {
		try {
			return jedis.zrevrange(key, start, end);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Rank counted from the highest score, or null when the member is absent.
	 */
	public Long zrevRank(String key, String value) {
		try {
			return jedis.zrevrank(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zrevRank(byte[] key, byte[] value) {
		try {
			return jedis.zrevrank(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Returns the member's score, or null when the member or the key is absent.
	 */
	public Double zscore(String key, String value) {
		try {
			return jedis.zscore(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Double zscore(byte[] key, byte[] value) {
		try {
			return jedis.zscore(key, value);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	/**
	 * Same weighting as zinterStore, but over the union: a set that lacks a member simply adds
	 * nothing to that member's score.
	 */
	public Long zunionStore(String destKey, ZParams.Aggregate aggregate, double[] weights, String... sets) {
		try {
			ZParams zparams = new ZParams().weightsByDouble(weights).aggregate(aggregate);
			return jedis.zunionstore(destKey, zparams, sets);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zunionStore(byte[] destKey, ZParams.Aggregate aggregate, double[] weights, byte[]... sets) {
		try {
			ZParams zparams = new ZParams().weightsByDouble(weights).aggregate(aggregate);
			return jedis.zunionstore(destKey, zparams, sets);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zunionStore(String destKey, String... sets) {
		try {
			return jedis.zunionstore(destKey, sets);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	
	public Long zunionStore(byte[] destKey, byte[]... sets) {
		try {
			return jedis.zunionstore(destKey, sets);
		} catch (Exception ex) {
			throw convertJedisAccessException(ex);
		}
	}

	/*--------------------------------- Common methods ---------------------------------*/
	
	public Properties info() {
		// Redis INFO output consists of "# Section" header lines and "field:value" lines.
		// Properties.load treats '#' lines as comments and ':' as a separator, so the line
		// connected_clients:3 becomes property connected_clients with value "3". Section names are
		// dropped and all fields land in one flat map.
		Properties infos = new Properties();
		try {
			StringReader sr = new StringReader(jedis.info());
			try {
				infos.load(sr);
			} catch (Exception ex) {
				// A load failure is wrapped here, but the outer catch also receives this
				// RedisSystemException and passes it through convertJedisAccessException, so
				// callers see whatever that conversion returns for it.
				throw new RedisSystemException("Cannot read Redis info", ex);
			} finally {
				// Closed in finally so the reader is released whether parsing succeeds or not.
				sr.close();
			}
		} catch (Exception ex) {
			// Also catches failures of the INFO command itself, which happen before the reader
			// exists.
			throw convertJedisAccessException(ex);
		}

		// Reached only when both the command and the parsing succeeded.
		return infos;
	}
}
