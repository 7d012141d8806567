/*
 * Exception for a security token that is malformed or fails the auth-flag check; it carries the
 * token string when there is one and formats it into a report.
 */
package com.briveren.esb.service.horae.security;

import com.google.common.base.Strings;

import java.io.IOException;

public final class InvalidSecurityTokenException
  extends SecurityTokenException
{
  private static final long serialVersionUID = -8798781031231735934L;
  
  public InvalidSecurityTokenException(String msg)
  {
    // No token is known here, so null is passed and the report leaves out its token line.
    super(null, msg);
  }
  
  public InvalidSecurityTokenException(String securityToken, String msg)
  {
    super(securityToken, msg);
  }
  
  public InvalidSecurityTokenException(String securityToken, String msg, Throwable cause)
  {
    super(securityToken, msg, cause);
  }
  
  /**
   * Writes up to three lines, each ended by NL: the exception type, the token only when it is
   * non-empty, and the message.
   */
  protected void appendExceptionTo(Appendable out, Throwable ex)
    throws IOException
  {
    out.append(">>> Type: ").append(ex.getClass().getName()).append(NL);
    if (!Strings.isNullOrEmpty(getSecurityToken())) {
      out.append(">>> Security Token: ").append(getSecurityToken()).append(NL);
    }
    out.append(">>> Message: ").append(ex.getMessage()).append(NL);
  }
}
