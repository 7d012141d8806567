/*
 * Produces keys from three ints: the current time in seconds, a machine value fixed once when the
 * class loads, and a shared counter. Every instance loaded by the same class loader shares the
 * machine value and the counter. A string must be exactly 14 characters before hex decoding, and
 * both string and byte input are then handed to MachineKey.from.
 */
package com.briveren.esb.service.horae.util.key.support;

import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.esb.service.horae.util.key.UniqueKey;
import com.briveren.esb.service.horae.util.key.UniqueKeyException;
import com.briveren.esb.service.horae.util.key.UniqueKeyFactory;
import com.briveren.esb.service.horae.util.key.UniqueKeyImportException;

import java.lang.management.ManagementFactory;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MachineKeyFactory implements UniqueKeyFactory {
	private static final Logger LOG = LoggerFactory
			.getLogger(MachineKeyFactory.class);
	/**
	 * The high 16 bits come from the network interfaces and the low 16 bits from the process and
	 * class loader; e.g. a 0x56780000 machine piece OR'd with a 0x9abc process piece gives
	 * 0x56789abc.
	 */
	private static final int machine;
	static {
		try {
			int machinePiece;
			{
				try {
					StringBuilder sb = new StringBuilder();
					Enumeration<NetworkInterface> e = NetworkInterface
							.getNetworkInterfaces();
					while (e.hasMoreElements()) {
						NetworkInterface ni = e.nextElement();
						sb.append(ni.toString());
					}
					machinePiece = sb.toString().hashCode() << 16;
				} catch (Throwable ex) {
					LOG.warn(ex.getMessage(), ex);
					// Used when the interfaces can't be read, so the high half is random and
					// differs on every start.
					machinePiece = (new Random().nextInt()) << 16;
				}
				if (LOG.isTraceEnabled()) {
					LOG.trace("machine piece post: "
							+ Integer.toHexString(machinePiece));
				}
			}
			final int processPiece;
			{
				int processId = new Random().nextInt();
				try {
					processId = ManagementFactory.getRuntimeMXBean().getName()
							.hashCode();
				} catch (Throwable ex) {
					LOG.warn(ex.getMessage(), ex);
				}
				ClassLoader loader = MachineKeyFactory.class.getClassLoader();
				// The loader's identity hash separates copies of this class loaded by different
				// loaders in one JVM.
				int loaderId = loader != null ? System.identityHashCode(loader)
						: 0;
				StringBuilder sb = new StringBuilder();
				sb.append(Integer.toHexString(processId));
				sb.append(Integer.toHexString(loaderId));
				processPiece = sb.toString().hashCode() & 0xffff;
				if (LOG.isTraceEnabled()) {
					LOG.trace("process pices: "
							+ Integer.toHexString(processPiece));
				}
			}
			machine = machinePiece | processPiece;
			if (LOG.isTraceEnabled()) {
				LOG.trace("machine: " + Integer.toHexString(machine));
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	/**
	 * Starts at a random value and wraps past Integer.MAX_VALUE to negative values on overflow.
	 */
	private static AtomicInteger nextInc = new AtomicInteger(
			(new Random()).nextInt());

	@Override
	public UniqueKey generate() {
		return new MachineKey((int) (System.currentTimeMillis() / 1000),
				machine, nextInc.getAndIncrement());
	}

	@Override
	public UniqueKey from(String source) throws UniqueKeyException {
		if (source == null || source.length() != 14) {
			throw new UniqueKeyImportException("The key {" + source
					+ "} is invalid.");
		}
		return MachineKey.from(Encoders.hexToBytes(source));
	}

	@Override
	public UniqueKey from(byte[] source) throws UniqueKeyException {
		return MachineKey.from(source);
	}
}
