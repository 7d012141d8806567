/*
 * Extends Knobstick with a list of receiver agencies and a spam value that starts at 0.
 */
package com.briveren.esb.service.knobstick;

import java.util.List;

class SendKnobstick extends Knobstick{
	List<KnobstickAgency> receivers;
	Integer spam = 0;
}
