/*
 * Wraps a fresh UUID.randomUUID value in a UuidKey on each generate call and keeps no state.
 */
package com.briveren.esb.key.support;

import com.briveren.esb.key.UniqueKey;
import com.briveren.esb.key.UniqueKeyFactory;

import java.util.UUID;

public final class UuidKeyFactory implements UniqueKeyFactory {

  /**
   * {@inheritDoc}
   */
  @Override
  public UniqueKey generate() {
    return new UuidKey(UUID.randomUUID());
  }
}
