/*
 * Concrete key error carrying only a message, thrown when key text is rejected.
 */
package com.miverex.redis.configuration;

public final class UniqueKeyImportException extends UniqueKeyException
{
	private static final long serialVersionUID = -176653976034625727L;

	public UniqueKeyImportException( String msg )
	{
		super( msg );
	}
}
