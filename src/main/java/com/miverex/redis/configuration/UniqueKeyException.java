/*
 * Abstract base for key errors; subclasses pass a message, and optionally a cause, up to
 * HoraeException.
 */
package com.miverex.redis.configuration;

import com.briveren.esb.service.horae.HoraeException;

public abstract class UniqueKeyException extends HoraeException
{
	private static final long serialVersionUID = 4131956673538566201L;

	protected UniqueKeyException( String msg )
	{
		super( msg );
	}

	protected UniqueKeyException( String msg, Throwable cause )
	{
		super( msg, cause );
	}
}
