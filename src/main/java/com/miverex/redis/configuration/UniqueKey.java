/*
 * Key exposing its raw bytes and size, comparable to other keys.
 */
package com.miverex.redis.configuration;

public interface UniqueKey extends Comparable<UniqueKey>
{
	byte[] bytes();

	int size();
}
