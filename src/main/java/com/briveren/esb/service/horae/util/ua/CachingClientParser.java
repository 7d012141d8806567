/*
 * Puts Guava caches of up to 50 entries each in front of the user-agent, OS and device parsers,
 * plus a cache of whole Client results built from those three. Each cache is created lazily on
 * first use, under one static lock shared by every instance. A Client miss calls parseUserAgent,
 * parseOs and parseDevice, so it also fills the three part caches. Lookup failures are printed to
 * standard output rather than thrown.
 */
package com.briveren.esb.service.horae.util.ua;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class CachingClientParser extends ClientParser {

	/**
	 * Static, so lazy setup of all four caches in every instance serializes on the same monitor,
	 * and each lookup enters it even after its cache exists.
	 */
	private static Object lockObject = new Object();
	private static final int CACHE_SIZE = 50;

	private LoadingCache<String, Client> cacheClient;
	private LoadingCache<String, UserAgent> cacheUserAgent;
	private LoadingCache<String, Device> cacheDevice;
	private LoadingCache<String, OS> cacheOs;

	public CachingClientParser() {
		super();
	}

	/**
	 * Any exception from the cache, including one raised while loading, yields a Client whose user
	 * agent, OS and device are all "other".
	 */
	public Client parse(String uaString) {
		// check if already in cache

		Client result = null;
		try {

			result = this.buildCacheClient().get(uaString);
			if (result == null) {
				UserAgent a1 = new UserAgent("other", "other", "other", "other");
				OS o = new OS("other", "other", "other", "other", "other");
				Device d = new Device("other");

				result = new Client(a1, o, d);

			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			UserAgent a1 = new UserAgent("other", "other", "other", "other");
			OS o = new OS("other", "other", "other", "other", "other");
			Device d = new Device("other");
			result = new Client(a1, o, d);
		}

		return result;
	}

	/**
	 * When the lookup throws, this returns a user agent whose fields are all "other".
	 */
	public UserAgent parseUserAgent(String agent) {
		UserAgent userAgent = null;
		try {
			userAgent = this.buildCacheUserAgent().get(agent);
			if (userAgent == null) {
				userAgent = new UserAgent("other", "other", "other", "other");
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			userAgent = new UserAgent("other", "other", "other", "other");
		}
		return userAgent;
	}

	public OS parseOs(String agent) {
		OS os = null;
		try {
			os = this.buildCacheOs().get(agent);
		} catch (ExecutionException e) {
			// A loader failure surfaces as ExecutionException and leaves os null, so callers must
			// handle a null result.
			System.out.println(e.getMessage());
		}

		return os;
	}

	public Device parseDevice(String agent) {
		Device device = null;

		try {
			device = this.buildCacheDevice().get(agent);
		} catch (ExecutionException e) {
			// As in parseOs, a loader failure returns null here.
			System.out.println(e.getMessage());
		}

		return device;
	}

	private LoadingCache<String, Client> buildCacheClient() {
		// initialize cache if necessary
		synchronized (lockObject) {
			if (this.cacheClient == null) {
				// Client entries expire 10 minutes after their last access, while the part caches
				// expire 10 minutes after being written.
				this.cacheClient = CacheBuilder.newBuilder()
						.expireAfterAccess(10, TimeUnit.MINUTES)
						.maximumSize(CACHE_SIZE)
						.build(new CacheLoader<String, Client>() {
							// Each part is fetched through its own cache, so the parts are shared
							// with direct calls to parseUserAgent, parseOs and parseDevice.
							@Override
							public Client load(String uaString) throws Exception {
								// Client -> UserAgent + OS + Device
								UserAgent ua1 = parseUserAgent(uaString);
								OS os1 = parseOs(uaString);
								Device d = parseDevice(uaString);
								Client client = new Client(ua1, os1, d);
								return client;
							}
						});
			}
		}

		return this.cacheClient;
	}

	private LoadingCache<String, UserAgent> buildCacheUserAgent() {
		// initialize cache if necessary
		synchronized (lockObject) {
			if (this.cacheUserAgent == null) {
				this.cacheUserAgent = CacheBuilder.newBuilder()
						.expireAfterWrite(10, TimeUnit.MINUTES)
						.maximumSize(CACHE_SIZE)
						.build(new CacheLoader<String, UserAgent>() {
							@Override
							public UserAgent load(String agent) throws Exception {
								// Delegates to the underlying parser; each part cache holds at
								// most CACHE_SIZE entries and evicts beyond that.
								return userAgentParser.parse(agent);
							}
						});
			}
		}

		return this.cacheUserAgent;
	}

	private LoadingCache<String, Device> buildCacheDevice() {
		// initialize cache if necessary
		synchronized (lockObject) {
			if (this.cacheDevice == null) {
				this.cacheDevice = CacheBuilder.newBuilder()
						.expireAfterWrite(10, TimeUnit.MINUTES)
						.maximumSize(CACHE_SIZE)
						.build(new CacheLoader<String, Device>() {
							@Override
							public Device load(String agent) throws Exception {
								return deviceParser.parse(agent);
							}
						});
			}
		}

		return this.cacheDevice;
	}

	private LoadingCache<String, OS> buildCacheOs() {
		// initialize cache if necessary
		synchronized (lockObject) {
			if (this.cacheOs == null) {
				this.cacheOs = CacheBuilder.newBuilder()
						.expireAfterWrite(10, TimeUnit.MINUTES)
						.maximumSize(CACHE_SIZE)
						.build(new CacheLoader<String, OS>() {
							@Override
							public OS load(String key) throws Exception {
								return osParser.parse(key);
							}
						});
			}
		}

		return this.cacheOs;
	}

}
