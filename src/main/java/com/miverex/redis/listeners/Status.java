/*
 * Five status values, from registered through conflict to not existing.
 */
package com.miverex.redis.listeners;

public enum Status {
    REGISTERED,
    PENDING,
    REG_PEND,
    CONFLICT,
    NOT_EXIST;
}
