/*
 * Fixed set of three error categories: Client, Service and Unknown.
 */
package com.miverex.knobstick;

public enum ErrorType {
  Client,
  Service,
  Unknown
}
