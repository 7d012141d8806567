/*
 * Crypto failure that keeps the name of the algorithm involved and prints only the type, the
 * algorithm and the message in its diagnostic text.
 */
package com.briveren.api.httpauth;

import java.io.IOException;

public final class AlgorithmException extends CryptoException
{
    private static final long serialVersionUID = -4786049843006228315L;
    private final String algorithm;

    public AlgorithmException(String algorithm, String errorMessage)
    {
        super(errorMessage);
        this.algorithm = algorithm;
    }

    public AlgorithmException(String algorithm, String errorMessage, Throwable cause)
    {
        super(errorMessage, cause);
        this.algorithm = algorithm;
    }

    /**
     * This runs once for each level t of the cause chain, but the algorithm written is always this
     * exception's own field, whatever t is.
     */
    @Override
    protected final void appendExceptionTo(Appendable builder, final Throwable t) throws IOException
    {
        builder.append(">>> Type: ").append(t.getClass().getName()).append(NL);
        builder.append(">>> Algorithm: ").append(this.algorithm).append(NL);
        builder.append(">>> Message: ").append(t.getMessage()).append(NL);
    }
}
