package com.briveren.esb.service.horae.util.ua;

/**
 * A parsed user-agent string: browser, operating system and device.
 */
public class Client {
	public final UserAgent userAgent;
	public final OS os;
	public final Device device;

	public Client(UserAgent userAgent, OS os, Device device) {
		this.userAgent = userAgent;
		this.os = os;
		this.device = device;
	}
}
