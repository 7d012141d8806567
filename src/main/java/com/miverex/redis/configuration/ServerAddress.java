/*
 * Pairs a host and a port, both as text, and bases equality and hashing on both values, so it
 * works as a map key or set element.
 */
package com.miverex.redis.configuration;

import java.util.Objects;

/**
 * Host and port of one database server; equal when both are.
 */
public class ServerAddress {
	private String host;
	/**
	 * Text, so 80 and 080 are different addresses.
	 */
	private String port;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ServerAddress)) {
			return false;
		}
		ServerAddress other = (ServerAddress) o;
		// Objects.equals makes two null hosts or two null ports count as equal.
		return Objects.equals(host, other.host) && Objects.equals(port, other.port);
	}

	@Override
	public int hashCode() {
		return Objects.hash(host, port);
	}

	@Override
	public String toString() {
		return "ServerAddress [host=" + host + ", port=" + port + "]";
	}

}
