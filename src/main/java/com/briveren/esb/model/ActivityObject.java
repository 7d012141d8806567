package com.briveren.esb.model;

/**
 * One entry of the activity log, as the batch jobs and the front name it: the same entry as the REST
 * service's {@link org.briveren.haroe.soap.model.ActivityObject}.
 */
public class ActivityObject extends org.briveren.haroe.soap.model.ActivityObject {
}
