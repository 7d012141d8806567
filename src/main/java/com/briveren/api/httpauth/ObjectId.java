/*
 * Immutable 12-byte identifier built from three ints (timestamp, machine identifier, counter). It
 * serializes them big-endian in that order, compares equal only when all three match and prints as
 * the hex of its bytes.
 */
package com.briveren.api.httpauth;

import com.briveren.esb.service.horae.util.Encoders;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class ObjectId extends Identifier
{
    private final int timestamp;
    private final int machineIdentifier;
    private final int counter;

    /**
     * Package-private, so only classes in this package, such as ObjectIdGenerator, can build one.
     */
    ObjectId(final int timestamp, final int machineIdentifier, final int counter)
    {
        this.timestamp = timestamp;
        this.machineIdentifier = machineIdentifier;
        this.counter = counter;
    }

    @Override
    public final byte[] toByteArray()
    {
        // Each int takes four bytes: a timestamp of 1 gives bytes 0 to 3 as 00 00 00 01, followed
        // by the machine identifier in bytes 4 to 7 and the counter in bytes 8 to 11.
        final byte[] bytes = new byte[12];
        final ByteBuffer bb = ByteBuffer.wrap(bytes);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putInt(this.timestamp);
        bb.putInt(this.machineIdentifier);
        bb.putInt(this.counter);
        return bytes;
    }

    @Override
    public final int hashCode()
    {
        // The hash is built from the same three fields that equals compares.
        return Arrays.hashCode(new int[]{this.timestamp, this.machineIdentifier, this.counter});
    }

    @Override
    public final boolean equals(final Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        if (obj instanceof ObjectId) {
            final ObjectId other = (ObjectId) obj;

            return this.timestamp == other.timestamp &&
                    this.machineIdentifier == other.machineIdentifier &&
                    this.counter == other.counter;
        } else {
            return false;
        }
    }

    @Override
    public final String toString()
    {
        return Encoders.bytesToHex(toByteArray());
    }

    @Override
    public int compareTo(Identifier o)
    {
        return 0;
    }
}
