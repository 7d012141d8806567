package com.briveren.redis.exception;

/**
 * Infamous catch-all exception to be thrown by data access operations
 * that cannot be categorized.
 *
 */
public abstract class UncategorizedDataAccessException extends NonTransientDataAccessException {
    private static final long serialVersionUID = -3553106243743243634L;

    /**
     * Constructor for UncategorizedDataAccessException.
     * @param msg   the detail message
     * @param cause the exception thrown by underlying data access API
     */
    protected UncategorizedDataAccessException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
