package com.briveren.redis.exception;

/**
 * Abstract base class for data access exceptions.
 *
 * @see com.briveren.redis.exception.UncategorizedDataAccessException
 */
public abstract class DataAccessException extends HoraeRuntimeException {
	private static final long serialVersionUID = -7040612086916058311L;

	protected DataAccessException(String msg) {
		super(msg);
	}
	protected DataAccessException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
