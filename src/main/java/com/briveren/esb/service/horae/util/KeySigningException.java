package com.briveren.esb.service.horae.util;

import com.briveren.esb.service.horae.HoraeException;

import java.io.IOException;

/**
 * {@linkplain KeySigningException} will be thrown when it fails in signing
 * the content with the given key.
 */
public final class KeySigningException extends KeyException
{
  private static final long serialVersionUID = -8108647714210774341L;

  /**
   * the key algorithm.
   */
  private final String algorithm;

  /**
   * Constructs with the given key type and message.
   *
   * @param algorithm the given key type.
   * @param msg the given message.
   */
  public KeySigningException(final String algorithm, final String msg)
  {
    // There is no cause here, for failures detected without an underlying exception.
    super(msg);
    this.algorithm = algorithm;
  }

  /**
   * Constructs with the given algorithm and message.
   *
   * @param algorithm the given algorithm.
   * @param msg the given message.
   * @param cause the given cause.
   */
  public KeySigningException(final String algorithm, final String msg,
                             final Throwable cause)
  {
    super(msg, cause);
    this.algorithm = algorithm;
  }

  /**
   * get the algorithm of the key.
   *
   * @return the algorithm of the key.
   */
  public String getAlgorithm()
  {
    return this.algorithm;
  }

  /**
   * Type and message are taken from ex, but the algorithm always comes from this instance.
   */
  protected void appendExceptionTo(final Appendable out,
                                   final Throwable ex) throws IOException
  {
    out.append(">>> Type: ").append(ex.getClass().getName())
        .append(HoraeException.NL);
    out.append(">>> Algorithm: ").append(this.algorithm)
        .append(HoraeException.NL);
    out.append(">>> Message: ").append(ex.getMessage())
        .append(HoraeException.NL);
  }
}
