/*
 * Contract for placing token text on a response, reading it back from a request, and clearing it.
 */
package com.briveren.esb.service.horae.security;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract interface TokenWriterStrategy
{
  public abstract Boolean write(HttpServletRequest request, HttpServletResponse response, String token, int timeout);
  
  /**
   * Request parameter and header names that implementations can use to carry the token.
   */
  public static final String SECURITY_TOKEN_PARAM = "securityToken";
  public static final String SECURITY_TOKEN_HEADER = "x-inet-meta-securityToken";
  
  public abstract String resolve(HttpServletRequest request, HttpServletResponse response);
  
  public abstract Boolean clear(HttpServletRequest request, HttpServletResponse response);
}
