package com.briveren.esb.service.horae.security;

/**
 * Thrown when the client address of a request does not match the one the token was issued to.
 */
public final class InvalidClientAddressException extends SecurityTokenException {

  private static final long serialVersionUID = -1651380512478223395L;

  private final String clientAddr;

  public InvalidClientAddressException(String clientAddr, String token, String msg)
  {
    super(token, msg);
    this.clientAddr = clientAddr;
  }

  public String getClientAddr()
  {
    return this.clientAddr;
  }
}
