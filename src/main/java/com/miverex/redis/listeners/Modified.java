/*
 * Two outcomes of a check: changed or no change.
 */
package com.miverex.redis.listeners;

public enum Modified {
    CHANGED, NO_CHANGE;
}
