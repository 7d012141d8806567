/*
 * Checked exception that carries only a message and is visible within its package.
 */
package com.briveren.esb.util;

class BadInputException extends Exception {
    public BadInputException(String msg) { super(msg); }
}
