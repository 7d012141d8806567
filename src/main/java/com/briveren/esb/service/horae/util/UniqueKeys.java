/*
 * Derives identifiers: unique keys come from one shared machine-based factory, and the string ids
 * are hex digests built with shared static hash functions, where ids and product ids are scoped to
 * the app id and the cid is not.
 */
package com.briveren.esb.service.horae.util;

import com.briveren.esb.service.horae.util.key.UniqueKey;
import com.briveren.esb.service.horae.util.key.UniqueKeyException;
import com.briveren.esb.service.horae.util.key.UniqueKeyFactory;
import com.briveren.esb.service.horae.util.key.support.MachineKeyFactory;

public final class UniqueKeys
{
	private final static UniqueKeyFactory UKEY_FACTORY = new MachineKeyFactory();

	private final static com.google.common.hash.HashFunction ID_HASH = com.google.common.hash.Hashing.sha1();

	private final static com.google.common.hash.HashFunction CID_HASH = com.google.common.hash.Hashing.sha256();

	private final static com.google.common.hash.HashFunction BASED_APP_HASH = com.google.common.hash.Hashing.md5();


	private UniqueKeys()
	{

	}

	public static UniqueKey generate() throws UniqueKeyException
	{
		return UKEY_FACTORY.generate();
	}

	/**
	 * SHA-1 over the app id, then the username, as UTF-8 bytes fed back to back with no separator;
	 * the result is 40 lower-case hex characters.
	 */
	public static String generateId( String username )
	{
		return ID_HASH
				.newHasher()
                .putString(Apps.getAppId(), com.google.common.base.Charsets.UTF_8)
                .putString(username, com.google.common.base.Charsets.UTF_8)
				.hash()
				.toString();

	}


        /**
         * Gives the same value as generateBasedAppId for the same name.
         */
        public static String generateProductId(String name) {
        return generateBasedAppId(name);
    }
        /**
         * MD5 over the app id, then the name; the result is 32 hex characters.
         */
        public static String generateBasedAppId( String name )
	{
		return BASED_APP_HASH
				.newHasher()
                .putString(Apps.getAppId(), com.google.common.base.Charsets.UTF_8)
				.putString( name, com.google.common.base.Charsets.UTF_8 )
				.hash()
				.toString();

	}
	/**
	 * SHA-256 of the username alone, so a username yields the same 64-character hex cid under any
	 * app id.
	 */
	public static String generateCid( String username )
	{
		return CID_HASH
				.newHasher()
				.putString(username, com.google.common.base.Charsets.UTF_8)
				.hash()
				.toString();

	}
}
