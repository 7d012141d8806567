package com.briveren.api.httpauth;

/**
 * Base type for generated ids. Subclasses define the byte form.
 */
public abstract class Identifier implements Comparable<Identifier>
{
    /**
     * Constructs the byte array representation of this identifier.
     *
     * @return the byte[] representing this identifier
     */
    public abstract byte[] toByteArray();
}
