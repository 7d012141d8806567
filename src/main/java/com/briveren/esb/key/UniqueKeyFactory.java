package com.briveren.esb.key;

/**
 * MachineKeyFactory implements this with time, machine and counter, and UuidKeyFactory with a
 * random UUID.
 */
public interface UniqueKeyFactory {
  /**
   * @return a newly generated unique key.
   */
  UniqueKey generate();
}
