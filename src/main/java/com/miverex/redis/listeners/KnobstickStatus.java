/*
 * Four states with lowercase names: initial, processing, fail and done.
 */
package com.miverex.redis.listeners;

public enum KnobstickStatus {
    initial, processing, fail, done;
}
