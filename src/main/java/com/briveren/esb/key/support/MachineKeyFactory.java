/*
 * Generates keys from three parts: the current time in whole seconds, a 32-bit machine value fixed
 * when the class loads, and a counter shared by all instances. The machine value's upper 16 bits
 * come from hashing the network interface descriptions. Its lower 16 bits come from hashing the
 * runtime name and the class loader identity, so keys made in the same second on different hosts
 * or processes usually differ. The AtomicInteger counter gives each concurrent generate call a
 * distinct value.
 */
package com.briveren.esb.key.support;

import com.briveren.esb.key.UniqueKey;
import com.briveren.esb.key.UniqueKeyFactory;

import java.lang.management.ManagementFactory;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MachineKeyFactory implements UniqueKeyFactory {

  private static final Logger LOG = LoggerFactory.getLogger(MachineKeyFactory.class);


  private static final int machine;


  /* an atomic increment, starting from a random number */
  private static AtomicInteger nextInc = new AtomicInteger(new Random().nextInt());

  static {
    try {
      int machinePiece;
      try {
        final StringBuilder builder = new StringBuilder();
        Enumeration<NetworkInterface> enw = NetworkInterface.getNetworkInterfaces();
        while (enw.hasMoreElements()) {
          builder.append(enw.nextElement().toString());
        }
        // Shifting left by 16 moves the low 16 bits of the hash into the upper half and discards
        // the rest; a hash of 0x12345678 gives 0x56780000.
        machinePiece = builder.toString().hashCode() << 16;
      } catch (final Throwable ex) {
        LOG.warn(ex.getMessage(), ex);
        // Any throwable while listing interfaces falls back to random upper bits, so class loading
        // still completes.
        machinePiece = new Random().nextInt() << 16;
      }
      if (LOG.isTraceEnabled()) {
        LOG.trace(new StringBuilder("machine piece post: ").append(Integer.toHexString(machinePiece))
            .toString());
      }
      /* get 2 bytes of the pid */
      int processId = new Random().nextInt();
      // If reading the runtime name fails, the random value set just above stays as the process
      // id.
      try {
        final String pid = ManagementFactory.getRuntimeMXBean().getName();
        processId = pid.hashCode();
      } catch (final Throwable ex) {
        LOG.warn(ex.getMessage(), ex);
      }

      final ClassLoader loader = MachineKeyFactory.class.getClassLoader();
      // The loader's identity hash sets apart copies of this class loaded by different class
      // loaders in one process; a null loader contributes 0.
      final int loaderId = loader != null ? System.identityHashCode(loader) : 0;

      final StringBuilder builder = new StringBuilder();

      builder.append(Integer.toHexString(processId));
      builder.append(Integer.toHexString(loaderId));
      // Masking with 0xFFFF keeps only the low 16 bits so they fit under the host piece; for
      // example, 0x1F2E9ABC becomes 0x9ABC.
      final int processPiece = builder.toString().hashCode() & 0xFFFF;
      if (LOG.isTraceEnabled()) {
        LOG.trace(new StringBuilder("process pices: ").append(Integer.toHexString(processPiece))
            .toString());
      }

      // OR joins the two halves, which do not overlap: 0x56780000 | 0x9ABC = 0x56789ABC.
      machine = machinePiece | processPiece;
      if (LOG.isTraceEnabled()) {
        LOG.trace(
            new StringBuilder("machine: ").append(Integer.toHexString(machine)).toString());
      }

    } catch (final Exception ex) {
      // Wrapping any remaining setup failure as a RuntimeException makes class initialization
      // fail.
      throw new RuntimeException(ex);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public UniqueKey generate() {
    // Dividing by 1000 gives whole seconds, so many keys share the time part; getAndIncrement
    // keeps them apart, and the counter repeats only after 2^32 calls.
    return new MachineKey((int) (System.currentTimeMillis() / 1000), machine, nextInc.getAndIncrement());
  }

}
