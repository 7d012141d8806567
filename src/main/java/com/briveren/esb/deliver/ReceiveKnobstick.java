package com.briveren.esb.deliver;

import java.util.List;

// Receive Knobstick
class ReceiveKnobstick extends Knobstick {

  KnobstickAgency receiver;

  /**
   * maxAttempts and delivered are boxed and stay null until set. available starts at 1.
   */
  List<KnobstickAgency> agencies;

  /*
   * Id of the send knobstick that associates to this knobstick.
   */
  String sendKnobstickId;

  /*
   * Maximum number of delivery attempts.
   */
  Integer maxAttempts;

  /*
   * Total delivery times for this knobstick (both success and failure).
   */
  Integer delivered;

  String targetSdk;

  /*
   * Marker for available (new/unread) knobsticks.
   */
  Integer available = 1;
}
