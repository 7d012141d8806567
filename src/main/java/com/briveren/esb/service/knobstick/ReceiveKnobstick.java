/*
 * Knobstick record with receiver-side fields added; available starts at 1 and the other added
 * fields start null.
 */
package com.briveren.esb.service.knobstick;

import java.util.List;

class ReceiveKnobstick extends Knobstick {

	KnobstickAgency receiver;
	List<KnobstickAgency> agencies;

	String sendKnobstickId;
	Integer maxAttempts;
	Integer delivered;
	String targetSdk;
	Integer available = 1;
}
