/*
 * Records the algorithm and key length of a failed key creation and writes them into an exception
 * report, one '>>> Label: value' line each, ended by HoraeException.NL.
 */
package com.miverex.rsa;

import com.briveren.esb.service.horae.HoraeException;

import java.io.IOException;

public class KeyCreationException extends KeyException {

  private static final long serialVersionUID = 4136566275956767303L;
  private final String algorithm;
  private final int length;

  public KeyCreationException(String algorithm, int length, String msg, Throwable cause) {
    super(msg, cause);
    this.algorithm = algorithm;
    this.length = length;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public int getLength() {
    return length;
  }

  /**
   * The type and message come from the given throwable, which need not be this one; a null
   * algorithm or message appends as "null".
   */
  protected void appendExceptionTo(final Appendable out, final Throwable ex) throws IOException {
    out.append(">>> Type: ").append(ex.getClass().getName()).append(HoraeException.NL);
    out.append(">>> Algorithm: ").append(algorithm).append(HoraeException.NL);
    out.append(">>> UniqueKey length: ").append(String.valueOf(length)).append(HoraeException.NL);
    out.append(">>> Message: ").append(ex.getMessage()).append(HoraeException.NL);
  }
}
