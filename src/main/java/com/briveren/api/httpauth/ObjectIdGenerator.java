/*
 * Builds ObjectIds from the current time in seconds, a per-process machine identifier computed
 * once at class load, and a shared counter. The counter starts at a random value and is
 * incremented atomically on each call. The identifier's upper 16 bits come from the network
 * interface descriptions. Its lower 16 bits come from the runtime name and the class loader's
 * identity hash. Ids made in the same second by one loaded class differ only by the counter.
 */
package com.briveren.api.httpauth;

import java.lang.management.ManagementFactory;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ObjectIdGenerator extends IdGenerator
{
    private static final Logger logger = LoggerFactory.getLogger(ObjectIdGenerator.class);

    private static final int machineIdentifier;
    private static AtomicInteger counter = new AtomicInteger((new Random()).nextInt());

    static {
        try {
            int machinePiece;
            try {
                StringBuilder sb = new StringBuilder();
                Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
                while (e.hasMoreElements()) {
                    NetworkInterface ni = e.nextElement();
                    sb.append(ni.toString());
                }
                // Shifting left by 16 keeps only the hash's low 16 bits, moved to the top: a hash
                // of 0x12345678 becomes 0x56780000.
                machinePiece = sb.toString().hashCode() << 16;
            } catch (Throwable t) {
                logger.warn(t.getMessage(), t);
                machinePiece = (new Random()).nextInt() << 16;
            }
            if (logger.isTraceEnabled()) {
                logger.trace("machine piece post: " + Integer.toHexString(machinePiece));
            }

            // The random value is assigned first, so it stays in place if the MXBean lookup
            // throws.
            int processIdentifier = (new Random()).nextInt();
            try {
                processIdentifier = ManagementFactory.getRuntimeMXBean().getName().hashCode();
            } catch (Throwable t) {
                logger.warn(t.getMessage(), t);
            }

            ClassLoader loader = ObjectIdGenerator.class.getClassLoader();
            // A null loader is the bootstrap loader, which contributes 0.
            int loaderId = loader != null ? System.identityHashCode(loader) : 0;

            StringBuilder sb = new StringBuilder();
            sb.append(Integer.toHexString(processIdentifier));
            sb.append(Integer.toHexString(loaderId));
            // Masking to 0xFFFF keeps this piece in the low half, so the OR below never overlaps
            // the machine piece.
            int processPiece = sb.toString().hashCode() & 0xFFFF;

            if (logger.isTraceEnabled()) {
                logger.trace("process pices: " + Integer.toHexString(processPiece));
            }

            machineIdentifier = machinePiece | processPiece;
            if (logger.isTraceEnabled()) {
                logger.trace("machine: " + Integer.toHexString(machineIdentifier));
            }
        } catch (Exception e) {
            // A failure here surfaces as a class initialization error, so the class cannot be
            // used.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Identifier generate()
    {
        // Milliseconds divided by 1000 are cast to int. getAndIncrement hands out the prior value
        // and wraps past Integer.MAX_VALUE.
        return new ObjectId((int) (System.currentTimeMillis() / 1000), machineIdentifier, counter.getAndIncrement());
    }
}
