/*
 * Package-private data holder for a content item, with identity, storage and process fields; the
 * send and receive subclasses add addressing fields.
 */
package com.briveren.esb.deliver;

import java.util.Date;
import java.util.List;

class Knobstick {

  /* core info */
  String id;
  String notation;
  String title;
  String promDateStr;
  Date createAt;
  Date completeAt;
  String type;

  /* system info */
  String bucket;
  String contentId;
  long length;
  String  contentSha256;
  String versionId;
  KnobstickAgency sender;

  /* process info */
  KnobstickStatus status;
  KnobstickAgency from;
  List<String> attachments = null;
  /**
   * Defaults are expireContent "N" and amountAtt 0.
   */
  String expireContent = "N";
  int amountAtt = 0;
  List<KnobstickTraceHeader> traceHeaders;

  String versionSdk;
}
