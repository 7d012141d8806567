/*
 * Concrete form of the abstract uncategorized data access exception, built only from a message and
 * its cause.
 */
package com.briveren.redis.exception;

/**
 * Redis specific {@link com.briveren.redis.exception.DataAccessException}.
 *
 */
public class RedisSystemException extends UncategorizedDataAccessException {
    private static final long serialVersionUID = -1292071537255388406L;

    public RedisSystemException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
