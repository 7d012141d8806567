/*
 * Makes unique keys from the current time in seconds, a machine value and a shared counter, and
 * rebuilds keys from hex text or bytes. The machine value is computed once when the class loads
 * and then reused by every generate call. The counter is static, so all factory instances in one
 * class loader share it.
 */
package com.miverex.redis.configuration;

import com.briveren.esb.service.horae.util.Encoders;

public final class MachineKeyFactory implements UniqueKeyFactory
{
	private final static org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger( MachineKeyFactory.class );

	private final static int machine;

	// machine = hash of network interfaces (high 16 bits) | hash of process and class loader (low 16 bits)
	static
	{
		try
		{
			int machinePiece;

			try
			{
				StringBuilder sb = new StringBuilder();
				java.util.Enumeration<java.net.NetworkInterface> enw = java.net.NetworkInterface.getNetworkInterfaces();
				while ( enw.hasMoreElements() )
				{
					java.net.NetworkInterface ni = enw.nextElement();
					sb.append( ni.toString() );
				}
				// Hash of all interface descriptions, shifted into the high 16 bits; for example a
				// hash of 0x1234ABCD becomes 0xABCD0000.
				machinePiece = sb.toString().hashCode() << 16;
			}
			catch( Throwable ex )
			{
				LOG.warn( ex.getMessage(), ex );
				machinePiece = ( new java.util.Random().nextInt() ) << 16;
			}
			if ( LOG.isTraceEnabled() )
			{
				LOG.trace( "machine piece post: " + Integer.toHexString( machinePiece ) );
			}

			int processId = new java.util.Random().nextInt();
			try
			{
				java.lang.management.RuntimeMXBean runtime = java.lang.management.ManagementFactory.getRuntimeMXBean();
				processId = runtime.getName().hashCode();
			}
			catch( Throwable ex )
			{
				LOG.warn( ex.getMessage(), ex );
			}

			ClassLoader loader = MachineKeyFactory.class.getClassLoader();
			int loaderId = ( loader != null ) ? System.identityHashCode( loader ) : 0;

			StringBuilder sb = new StringBuilder();
			sb.append( Integer.toHexString( processId ) );
			sb.append( Integer.toHexString( loaderId ) );
			// Masked to the low 16 bits so it cannot overlap the machine piece; for example
			// 0x9F125678 gives 0x5678, and OR with 0xABCD0000 then gives 0xABCD5678.
			int processPiece = sb.toString().hashCode() & 0xFFFF;
			if ( LOG.isTraceEnabled() )
			{
				LOG.trace( "process pices: " + Integer.toHexString( processPiece ) );
			}

			machine = machinePiece | processPiece;
			if ( LOG.isTraceEnabled() )
			{
				LOG.trace( "machine: " + Integer.toHexString( machine ) );
			}
		}
		catch( Exception ex )
		{
			throw new RuntimeException( ex );
		}
	}

	private static java.util.concurrent.atomic.AtomicInteger nextInc = new java.util.concurrent.atomic.AtomicInteger( (new java.util.Random()).nextInt() );

	@Override
	public UniqueKey generate()
	{
		// Time is truncated to whole seconds and cast to int; getAndIncrement keeps the counter
		// distinct across threads and wraps on overflow.
		return new MachineKey( (int) ( System.currentTimeMillis() / 1000 ), machine, nextInc.getAndIncrement() );
	}

	@Override
	public UniqueKey from( String source ) throws UniqueKeyException
	{
		// Only the length is checked here; characters that are not hex are left to the decoder.
		if ( ( source == null ) || ( source.length() != 14 ) )
		{
			throw new UniqueKeyImportException( "The key {" + source + "} is invalid." );
		}
		return MachineKey.from( Encoders.hexToBytes( source ) );
	}

	@Override
	public UniqueKey from( byte[] source ) throws UniqueKeyException
	{
		return MachineKey.from( source );
	}
}
