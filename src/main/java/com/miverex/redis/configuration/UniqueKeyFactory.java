/*
 * Creates new keys and rebuilds keys from text or bytes.
 */
package com.miverex.redis.configuration;

public interface UniqueKeyFactory
{
	UniqueKey generate();

	UniqueKey from( String source ) throws UniqueKeyException;

	UniqueKey from( byte[] source ) throws UniqueKeyException;
}
