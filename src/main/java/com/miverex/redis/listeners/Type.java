/*
 * Four center modes: none, push, poll and parallel.
 */
package com.miverex.redis.listeners;

public enum Type {
    NONE,

    PUSH_CENTER,

    POLL_CENTER,

    PARALLEL_CENTER;

}
