/*
 * Two kinds of address assignment: dynamic and static.
 */
package com.miverex.redis.configuration;

public enum TypeAddress {
    DYNAMIC,
    STATIC;

}
