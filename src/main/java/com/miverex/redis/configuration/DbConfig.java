/*
 * Database connection settings: retry, timeout, pool size, wait time and read preference values, a
 * write concern section and a set of server addresses. Every numeric or flag setting is kept as a
 * String, so parsing and range checks are left to whatever code reads them. Nothing here converts
 * or validates a value, and each field is null until its setter runs.
 */
package com.miverex.redis.configuration;

import java.util.Set;

public class DbConfig {
	private String autoConnectRetry;

	private String connectTimeout;

	private String connectionsPerHost;

	private String maxAutoConnectRetryTime;

	private String maxWaitTime;

	private String readPreference;

	private String socketTimeout;

	/**
	 * Nested object holding a write count and journal and fsync flags, unlike the string fields
	 * above.
	 */
	private WriteConcern writeConcern;

	private Set<ServerAddress> serverAddrs;

	public String getAutoConnectRetry() {
		return autoConnectRetry;
	}

	public void setAutoConnectRetry(String autoConnectRetry) {
		this.autoConnectRetry = autoConnectRetry;
	}

	public String getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(String connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public String getConnectionsPerHost() {
		return connectionsPerHost;
	}

	public void setConnectionsPerHost(String connectionsPerHost) {
		this.connectionsPerHost = connectionsPerHost;
	}

	public String getMaxAutoConnectRetryTime() {
		return maxAutoConnectRetryTime;
	}

	public void setMaxAutoConnectRetryTime(String maxAutoConnectRetryTime) {
		this.maxAutoConnectRetryTime = maxAutoConnectRetryTime;
	}

	public String getMaxWaitTime() {
		return maxWaitTime;
	}

	public void setMaxWaitTime(String maxWaitTime) {
		this.maxWaitTime = maxWaitTime;
	}

	public String getReadPreference() {
		return readPreference;
	}

	public void setReadPreference(String readPreference) {
		this.readPreference = readPreference;
	}

	public String getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(String socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public WriteConcern getWriteConcern() {
		return writeConcern;
	}

	public void setWriteConcern(WriteConcern writeConcern) {
		this.writeConcern = writeConcern;
	}

	public Set<ServerAddress> getServerAddrs() {
		return serverAddrs;
	}

	/**
	 * Keeps the caller's set reference as is, so later changes to that set show here.
	 */
	public void setServerAddrs(Set<ServerAddress> serverAddrs) {
		this.serverAddrs = serverAddrs;
	}

}
