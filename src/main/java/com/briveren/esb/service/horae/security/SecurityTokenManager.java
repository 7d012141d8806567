/*
 * Contract for code that resolves the current SecurityToken from a request, validates or clears
 * it, and exposes its timeout and its TokenWriterStrategy.
 */
package com.briveren.esb.service.horae.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract interface SecurityTokenManager
{
  public abstract SecurityToken resolve(HttpServletRequest request, HttpServletResponse response, boolean validAuth, boolean validateClient);
  
  public abstract void clear(HttpServletRequest request, HttpServletResponse response);
  
  /**
   * Declared to throw SecurityTokenException, so a failed check surfaces as an exception, whereas
   * resolve and clear declare none.
   */
  public abstract Boolean validate(HttpServletRequest request, HttpServletResponse response, boolean validAuth, boolean validateClient)
    throws SecurityTokenException;
  
  public abstract int getTimeout();
  
  public abstract TokenWriterStrategy getTokenWriterStrategy();
}
