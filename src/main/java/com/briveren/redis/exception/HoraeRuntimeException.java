package com.briveren.redis.exception;

/**
 * Base of the unchecked exceptions of the Redis layer.
 */
public abstract class HoraeRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 4719377853497532514L;

	protected HoraeRuntimeException(String msg) {
		super(msg);
	}

	protected HoraeRuntimeException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
