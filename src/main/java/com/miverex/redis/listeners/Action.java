/*
 * Two actions on a link: link or unlink.
 */
package com.miverex.redis.listeners;

public enum Action {
    LINK,
    UNLINK;
}
