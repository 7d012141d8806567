package com.briveren.api.httpauth;

/**
 * Subclasses return a new Identifier from each generate call.
 */
public abstract class IdGenerator
{
    /**
     * Generates and returns a new identifier.
     *
     * @return a new identifier
     */
    public abstract Identifier generate();
}
