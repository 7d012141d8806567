/*
 * Plain holder for one route path, built from message properties before it is written to Redis.
 */
package com.miverex.redis.routepath;

public class RoutePath {
    /**
     * The id keys the stored hash; the other three fields become its next_hop, max_hop and
     * destination entries.
     */
    private String id;
    private String nextHop;
    private String maxHop;
    private String destination;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNextHop() {
		return nextHop;
	}
	public void setNextHop(String nextHop) {
		this.nextHop = nextHop;
	}
	public String getMaxHop() {
		return maxHop;
	}
	public void setMaxHop(String maxHop) {
		this.maxHop = maxHop;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
}
