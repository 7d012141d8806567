/*
 * Crypto failure raised when an RSA key cannot be built, as CryptoUtils does on a missing provider
 * or bad key spec.
 */
package com.briveren.api.httpauth;

import java.io.IOException;

public final class AlgorithmKeyException extends CryptoException
{
    private static final long serialVersionUID = 4300971750690602245L;
    private final String algorithm;

    public AlgorithmKeyException(String algorithm, String errorMessage, Throwable cause)
    {
        super(errorMessage, cause);
        this.algorithm = algorithm;
    }

    /**
     * The diagnostic lines per level are type, algorithm and message, and the algorithm always
     * comes from this exception.
     */
    @Override
    protected final void appendExceptionTo(Appendable builder, final Throwable t) throws IOException
    {
        builder.append(">>> Type: ").append(t.getClass().getName()).append(NL);
        builder.append(">>> Algorithm: ").append(this.algorithm).append(NL);
        builder.append(">>> Message: ").append(t.getMessage()).append(NL);
    }
}
