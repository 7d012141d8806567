/*
 * Carries out route-path operations against Redis inside a Synapse mediation sequence, choosing
 * the operation from the redis.type.method message property. mediate reads the input properties,
 * borrows a Jedis connection from the pool and hands it to one handler. It then copies the
 * handler's result map into message properties and returns the connection in finally. The handlers
 * keep three structures in step: a route-path hash per id, a destination hash mapping next hop to
 * max hop, and a next-hop set of destinations. Writes are queued in a Jedis pipeline and sent on
 * sync.
 */
package com.miverex.redis.routepath;

import com.briveren.esb.redis.pool.RedisConfig;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.miverex.redis.KeySpaces;
import com.miverex.redis.ServiceConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.ManagedLifecycle;
import org.apache.synapse.MessageContext;
import org.apache.synapse.core.SynapseEnvironment;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;

public class RoutePathRedisService extends AbstractMediator implements ServiceConstants, ManagedLifecycle {
	private static final Log LOG = LogFactory.getLog(RoutePathRedisService.class);

	/**
	 * Last error text. It is set by getError and copied to redis.get.desc in the default branch
	 * and the catch block below.
	 */
	private String redisErr;

	/**
	 * Both return statements give true, so callers read the outcome from message properties rather
	 * than from the return value.
	 */
	@Override
	public boolean mediate(MessageContext messageContext) {
		Jedis jedis = null;

		try {
			// RedisConfig.prop is checked straight after construction. When it is null, no
			// connection is borrowed and only an error is logged, so no result properties are set.
			new RedisConfig();
			if (RedisConfig.prop != null) {

				jedis = RedisPoolConnection.getRedisPool().getResource();

				// When the pool yields no connection, the method only logs, and the result
				// properties stay unset.
				if (jedis != null) {
					// Inputs arrive as string properties, and any that the chosen operation
					// doesn't use may be null.
					String typeMethod = (String) messageContext.getProperty("redis.type.method");
					String idParam = (String) messageContext.getProperty("redis.input.value.idParam");
					String nextHopParam = (String) messageContext.getProperty("redis.input.value.nextHopParam");
					String destinationParam = (String) messageContext
							.getProperty("redis.input.value.destinationParam");
					String maxHopParam = (String) messageContext.getProperty("redis.input.value.maxHopParam");

					Map<String, String> resultMap = null;
					RoutePath path;
					System.out.println("typeMethod: " + typeMethod);
					// Switching on a String calls hashCode, so a missing redis.type.method throws
					// NullPointerException here and ends in the catch block.
					switch (typeMethod) {
					case "HANDLE_SAVE": {
						path = new RoutePath();
						path.setId(idParam);
						path.setNextHop(nextHopParam);
						path.setDestination(destinationParam);
						path.setMaxHop(maxHopParam);
						resultMap = handleSave(jedis, path);
						break;
					}
					case "HANDLE_DELETE_MAPPING_BY_NEXTHOP": {
						resultMap = handleDeleteMappingByNextHop(jedis, nextHopParam);
						break;
					}
					case "HANDLE_DELETE_DESTINATION": {
						resultMap = handleDeleteDestination(jedis, idParam);
						break;
					}
					case "HANDLE_GET": {
						System.out.println("HANDLE_GET_ROUTEPATH~~~~~~~~~~~~~~~~~~");
						System.out.println("ID: " + idParam);
						resultMap = handleGet(jedis, idParam);
						break;
					}
					case "HANDLE_TO_DESTINATION": {
						resultMap = handleToDestination(jedis, destinationParam);
						break;
					}
					// resultMap stays null here, so an unknown method sets only the error
					// properties.
					default:
						getError("Redis typeMethod " + typeMethod + " not exist");
						messageContext.setProperty("redis.get.type", "VALIDATE");
						messageContext.setProperty("redis.get.error", "1");
						messageContext.setProperty("redis.get.desc", redisErr);
						break;
					}
					// Each handler returns a map with all three keys, even on its own failure, so
					// these properties are set for every known method.
					if (null != resultMap) {
						messageContext.setProperty("redis.get.result", resultMap.get("redis.get.result"));
						messageContext.setProperty("ReturnCode", resultMap.get("ReturnCode"));
						messageContext.setProperty("ReturnMessage", resultMap.get("ReturnMessage"));
					}
				} else {
					LOG.error("Unexpected error. Cannot initiate Jedis Resource. "
							+ "Check your jedis connection details.");
				}
			} else {
				LOG.error("Cannot initiate Registry to read config values.");
			}

		} catch (Exception e) {
			// Handlers catch their own exceptions, so this block sees failures from the config,
			// pool or switch steps. It marks them SYSTEM, against VALIDATE for an unknown method.
			String error = "Error occurred while handling message in RedisClassMediator. " + e;
			System.out.print(error);
			handleException(error, messageContext);
			getError(e.toString());
			messageContext.setProperty("redis.get.type", "SYSTEM");
			messageContext.setProperty("redis.get.error", "1");
			messageContext.setProperty("redis.get.desc", redisErr);
			return true;
		} finally {
			// This runs on every path, including when jedis is still null. It then logs the pool's
			// active, idle and waiter counts.
			RedisPoolConnection.closeRedis(jedis);
			log.info("After CloseConnection RedisPoolInfo: " + RedisPoolConnection.getRedisPool().getNumActive()
					+ ";" + RedisPoolConnection.getRedisPool().getNumIdle() + ";"
					+ RedisPoolConnection.getRedisPool().getNumWaiters());
		}

		return true;
	}

	/**
	 * Replaces the stored route path for the id and relinks the destination hash and next-hop set,
	 * returning code 0, or 104200 if any step throws. Example: id r1 stored as A to D1 and saved
	 * again as B to D2 with max hop 3. That removes D1 from A's set and A from D1's hash, sets B=3
	 * in D2's hash, adds D2 to B's set and overwrites r1's hash.
	 */
	public Map<String, String> handleSave(Jedis redisService, RoutePath path) {
		Map<String, String> result = new HashMap<>();
		try {
			Map<String, String> ndest = new HashMap<>();
			// Only this one field goes through hmset, so other next hops already in the
			// destination hash remain.
			ndest.put(path.getNextHop(), path.getMaxHop());

			// An id saved before may point at another next hop or destination, so its old links
			// are removed first.
			Map<String, String> old = redisService.hgetAll(KeySpaces.routePath(path.getId()));
			// The old hash is read before pipelining begins, because a pipelined read yields its
			// value only after sync, too late to choose the keys to unlink.
			Pipeline p = redisService.pipelined();
			// An empty map means the id has never been saved, so there is nothing to unlink.
			if (!old.isEmpty()) {
				p.srem(KeySpaces.nextHop(old.get("next_hop")), old.get("destination"));
				p.hdel(KeySpaces.destination(old.get("destination")), old.get("next_hop"));
			}
			p.hmset(KeySpaces.destination(path.getDestination()), ndest);
			p.sadd(KeySpaces.nextHop(path.getNextHop()), path.getDestination());

			Map<String, String> routePathData = new HashMap<>();
			routePathData.put("id", path.getId());
			routePathData.put("next_hop", path.getNextHop());
			routePathData.put("destination", path.getDestination());
			routePathData.put("max_hop", path.getMaxHop());

			p.hmset(KeySpaces.routePath(path.getId()), routePathData);

			// Queued commands reach Redis only here, in the order they were added.
			p.sync();
			result.put("ReturnCode", "0");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "Successfully!");
			return result;
		} catch (Exception ex) {
			LOG.error("An error occurs during saving the routepath", ex);
			result.put("ReturnCode", "104200");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error occurs during saving the routepath");
			return result;
		}
	}

	/**
	 * Removes the hop from every destination hash listed in its set, then deletes the set.
	 * Route-path hashes that name the hop are not touched. Example: B's set {D1, D2} queues hdel
	 * of B from D1 and from D2, then del of B's set. An absent set writes nothing and still
	 * returns 0. Failures return 104201.
	 */
	private Map<String, String> handleDeleteMappingByNextHop(Jedis redisService, String hop) {
		Map<String, String> result = new HashMap<>();
		try {
			Set<String> dests = redisService.smembers(KeySpaces.nextHop(hop));
			if (!dests.isEmpty()) {
				Pipeline p = redisService.pipelined();
				for (String it : dests) {
					p.hdel(KeySpaces.destination(it), hop);
				}
				p.del(KeySpaces.nextHop(hop));
				p.sync();
			}
			result.put("ReturnCode", "0");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "Successfully!");
			return result;
		} catch (Exception ex) {
			LOG.error("An error occurs during delete mapping the by nextHop: " + hop, ex);
			result.put("ReturnCode", "104201");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error occurs during delete mapping the by nextHop: " + hop);
			return result;
		}
	}

	/**
	 * Takes a route-path id, reads its hash, and unlinks that destination from the next-hop set
	 * and that next hop from the destination hash. It then deletes the hash. An unknown id causes
	 * no writes and returns 0, and failures return 104202.
	 */
	public Map<String, String> handleDeleteDestination(Jedis redisService, String id) {
		Map<String, String> result = new HashMap<>();
		try {
			Map<String, String> map = redisService.hgetAll(KeySpaces.routePath(id));
			if (!map.isEmpty()) {
				Pipeline p = redisService.pipelined();
				p.srem(KeySpaces.nextHop(map.get("next_hop")), map.get("destination"));
				p.hdel(KeySpaces.destination(map.get("destination")), map.get("next_hop"));
				p.del(KeySpaces.routePath(id));
				p.sync();
			}
			result.put("ReturnCode", "0");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "Successfully!");
			return result;
		} catch (Exception ex) {
			LOG.error("An error occurs during delete routePath: " + id, ex);
			result.put("ReturnCode", "104202");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error occurs during delete routePath: " + id);
			return result;
		}
	}

	/**
	 * Renders the route-path hash as a RoutePath XML element, escaping each field value. An
	 * unknown id yields only the empty wrapper element, still with code 0. Failures return 104203
	 * and an empty result.
	 */
	private Map<String, String> handleGet(Jedis redisService, String id) {
		Map<String, String> result = new HashMap<>();
		try {
			Map<String, String> path = redisService.hgetAll(KeySpaces.routePath(id));
			StringBuilder b = new StringBuilder();
			b.append("<ngspSpec:RoutePath xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");
			// append routePathData
			if (!path.isEmpty()) {
				b.append("<ngspSpec:Id>" + StringEscapeUtils.escapeXml(path.get("id")) + "</ngspSpec:Id>");
				b.append("<ngspSpec:NextHop>" + StringEscapeUtils.escapeXml(path.get("next_hop")) + "</ngspSpec:NextHop>");
				b.append("<ngspSpec:Destination>" + StringEscapeUtils.escapeXml(path.get("destination"))
						+ "</ngspSpec:Destination>");
				b.append("<ngspSpec:MaxHop>" + StringEscapeUtils.escapeXml(path.get("max_hop")) + "</ngspSpec:MaxHop>");

			}

			b.append("</ngspSpec:RoutePath>");

			System.out.println(b.toString());

			result.put("ReturnCode", "0");
			result.put("redis.get.result", b.toString());
			result.put("ReturnMessage", "Successfully!");
			return result;
		} catch (Exception ex) {
			LOG.error("An error occurs during get routePath: " + id, ex);
			result.put("ReturnCode", "104203");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error occurs during get routePath: " + id);
			return result;
		}
	}

	/**
	 * Lists a destination's next hops as a NextHops XML element, each child carrying the hop, its
	 * max hop and a center name. The lookups inside the loop are not pipelined, so each entry
	 * costs one more round trip, or two when a center id is found. An unknown destination gives an
	 * empty wrapper with code 0, and failures return 104204.
	 */
	private Map<String, String> handleToDestination(Jedis redisService, String dest) {
		Map<String, String> result = new HashMap<>();
		try {
			Map<String, String> nhops = redisService.hgetAll(KeySpaces.destination(dest));

			StringBuilder b = new StringBuilder();
			b.append("<ngspSpec:NextHops xmlns:ngspSpec=\"http://www.provider.example/service/spec\">");

			if (!nhops.isEmpty()) {
				List<NextHop> listNextHop = new ArrayList<NextHop>();
				for (Map.Entry<String, String> entry : nhops.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();

					// The hop is looked up in this literal hash. A missing or empty id leaves the
					// name as the empty string.
					String id = redisService.hget("mercury:center:cmap", key);
					String name = "";
					if (StringUtils.isNotEmpty(id))
						name = redisService.hget(KeySpaces.center(id), "name");
					NextHop nh = new NextHop(key, value, name);
					listNextHop.add(nh);
				}
				// Sorts by next-hop string ascending, so the XML does not follow hash iteration
				// order. For example, hops B and A come out as A, then B.
				Collections.sort(listNextHop, new Comparator<NextHop>() {
					public int compare(NextHop first, NextHop second) {
						return first.getNextHop().compareTo(second.getNextHop()) >= 0 ? 1
								: first.getNextHop().compareTo(second.getNextHop()) >= 0 ? 1 : -1;
					}
				});
				for (NextHop it : listNextHop) {
					// The outer NextHop element wraps an inner element of the same name that holds
					// the hop value.
					b.append("<ngspSpec:NextHop>");
					b.append("<ngspSpec:NextHop>" + StringEscapeUtils.escapeXml(it.getNextHop()) + "</ngspSpec:NextHop>");
					b.append("<ngspSpec:MaxHop>" + StringEscapeUtils.escapeXml(it.getMaxHop()) + "</ngspSpec:MaxHop>");
					b.append("<ngspSpec:Name>" + StringEscapeUtils.escapeXml(it.getName()) + "</ngspSpec:Name>");
					b.append("</ngspSpec:NextHop>");
				}
			}

			b.append("</ngspSpec:NextHops>");

			result.put("ReturnCode", "0");
			result.put("redis.get.result", b.toString());
			result.put("ReturnMessage", "Successfully!");
			return result;
		} catch (Exception ex) {
			LOG.error("An error occurs during handle to destination: " + dest, ex);
			result.put("ReturnCode", "104204");
			result.put("redis.get.result", "");
			result.put("ReturnMessage", "An error occurs during handle to destination: " + dest);
			return result;
		}
	}

	/**
	 * Only stores the text in redisErr, which each caller reads on the next line.
	 */
	public void getError(String err) {
		redisErr = err;
	}

	/**
	 * The pool is reached statically through RedisPoolConnection on each call, so these lifecycle
	 * hooks have nothing to set up or release.
	 */
	@Override
	public void destroy() {
	}

	@Override
	public void init(SynapseEnvironment arg0) {
	}
}
