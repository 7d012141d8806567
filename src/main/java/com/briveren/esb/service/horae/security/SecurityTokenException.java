/*
 * Abstract base for token failures; it keeps the offending token string, which may be null,
 * alongside the message and an optional cause.
 */
package com.briveren.esb.service.horae.security;

import com.briveren.esb.service.horae.HoraeException;

public abstract class SecurityTokenException
  extends HoraeException
{
  private static final long serialVersionUID = 3850977772916842073L;
  /**
   * Set once for each exception; a subclass passes null when no token is known.
   */
  private final String securityToken;
  
  protected SecurityTokenException(String securityToken, String msg)
  {
    super(msg);
    this.securityToken = securityToken;
  }
  
  protected SecurityTokenException(String securityToken, String msg, Throwable cause)
  {
    super(msg, cause);
    this.securityToken = securityToken;
  }
  
  public String getSecurityToken()
  {
    return this.securityToken;
  }
}
