/*
 * States a Knobstick record can hold in its status field.
 */
package com.briveren.esb.service.knobstick;

enum KnobstickStatus {
	initial, processing, fail, done;
}
