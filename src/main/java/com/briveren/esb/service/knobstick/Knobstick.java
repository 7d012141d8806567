/*
 * Package-private data holder for one message record, with fields read and written directly by
 * same-package code. expireContent defaults to "N", amountAtt to 0 and attachments to null.
 */
package com.briveren.esb.service.knobstick;

import java.util.Date;
import java.util.List;

class Knobstick {

	String id;
	String notation;
	String title;
	String promDateStr;
	Date createAt;
	Date completeAt;
	String type;
	String bucket;
	String contentId;
	long length;
	String contentSha256;
	String versionId;
	KnobstickAgency sender;
	KnobstickStatus status;
	KnobstickAgency from;
	List<String> attachments = null;
	String expireContent = "N";
	int amountAtt = 0;
	List<KnobstickTraceHeader> traceHeaders;
	String versionSdk;
}
