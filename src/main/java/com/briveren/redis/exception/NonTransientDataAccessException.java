package com.briveren.redis.exception;

/**
 * Root for exceptions thrown when a data access operation cannot be resolved,
 * despite some extra knowledge of the cause. This is roughly equivalent
 * to JDBC's SQLNonTransientException.
 * @see java.sql.SQLNonTransientException
 */
public abstract class NonTransientDataAccessException extends DataAccessException {
    private static final long serialVersionUID = -2620570173514711651L;

    /**
     * Constructor for NonTransientDataAccessException.
     * @param msg the detail message
     */
    protected NonTransientDataAccessException(String msg) {
        super(msg);
    }

    /**
     * Constructor for NonTransientDataAccessException.
     * @param msg   the detail message
     * @param cause the root cause (usually from using a underlying
     *              data access API such as JDBC)
     */
    protected NonTransientDataAccessException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
