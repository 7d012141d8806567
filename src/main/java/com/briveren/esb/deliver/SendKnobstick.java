/*
 * Send-side content item that adds a receiver list; spam defaults to 0.
 */
package com.briveren.esb.deliver;

import java.util.List;

/**
 * Send side Knobstick.
 */
class SendKnobstick extends Knobstick {

  List<KnobstickAgency> receivers;

  Integer spam = 0;
}
