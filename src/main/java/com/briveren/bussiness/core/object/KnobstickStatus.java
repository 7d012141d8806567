/*
 * Lifecycle states of a Knobstick. The lowercase names are what default enum serialization writes
 * and accepts.
 */
package com.briveren.bussiness.core.object;

public enum KnobstickStatus {
	initial, processing, fail, done, downloaded; 
}
