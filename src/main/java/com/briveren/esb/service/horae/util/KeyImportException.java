package com.briveren.esb.service.horae.util;

import com.briveren.esb.service.horae.HoraeException;

import java.io.IOException;

/**
 * {@linkplain KeyImportException} will be thrown when it fails to import
 * a key.
 */
public final class KeyImportException extends KeyException
{

  /**
   * This must stay fixed; changing it breaks deserialization of instances written before the
   * change.
   */
  private static final long serialVersionUID = -6048340734385099686L;

  /**
   * the key algorithm.
   */
  private final String algorithm;

  /**
   * Constructs with the given key type and message.
   *
   * @param algorithm the given key type.
   * @param msg the given message.
   * @param cause the given cause
   */
  public KeyImportException(final String algorithm, final String msg,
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
   * Type and message come from the given throwable, which need not be this exception, while the
   * algorithm always comes from this one.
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
