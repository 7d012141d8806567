/*
 * Declares an empty class with no fields or methods.
 */
package org.briveren.haroe.util;

public class SoapMessage {
}
