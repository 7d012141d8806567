package com.briveren.esb.service.horae.security;

import com.briveren.esb.service.horae.domain.StorableUserAgent;

/**
 * Thrown when the user agent of a request does not match the one the token was issued to.
 */
public final class InvalidUserAgentException extends SecurityTokenException {

  private static final long serialVersionUID = 2203183419826017340L;

  private final StorableUserAgent userAgent;

  public InvalidUserAgentException(StorableUserAgent userAgent, String token, String msg)
  {
    super(token, msg);
    this.userAgent = userAgent;
  }

  public StorableUserAgent getUserAgent()
  {
    return this.userAgent;
  }
}
