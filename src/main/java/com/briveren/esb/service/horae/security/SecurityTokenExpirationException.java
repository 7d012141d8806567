package com.briveren.esb.service.horae.security;

import java.util.Date;

/**
 * Thrown when a security token is used after its expiration date.
 */
public final class SecurityTokenExpirationException extends SecurityTokenException {

  private static final long serialVersionUID = 7305946417862394211L;

  private final Date now;

  public SecurityTokenExpirationException(Date now, String token, String msg)
  {
    super(token, msg);
    this.now = now;
  }

  public Date getNow()
  {
    return this.now;
  }
}
