/*
 * Final ByteArrayInputStream over the caller's array, adding no behavior.
 */
package com.briveren.api.httpauth;

import java.io.ByteArrayInputStream;

public final class ByteArrayInput extends ByteArrayInputStream
{
    public ByteArrayInput(final byte[] buf)
    {
        super(buf);
    }
}
