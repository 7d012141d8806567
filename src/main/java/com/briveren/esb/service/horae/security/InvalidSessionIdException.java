package com.briveren.esb.service.horae.security;

/**
 * Thrown when the session id of a request does not match the token's.
 */
public final class InvalidSessionIdException extends SecurityTokenException {

  private static final long serialVersionUID = 4412987265101734862L;

  private final String sessionId;

  public InvalidSessionIdException(String sessionId, String token, String msg)
  {
    super(token, msg);
    this.sessionId = sessionId;
  }

  public String getSessionId()
  {
    return this.sessionId;
  }
}
