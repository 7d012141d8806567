package org.briveren.haroe.soap.model;

/**
 * An uploaded file as stored in VNPT_ESB_EDOC_FILES: the same record as the batch jobs'
 * {@link com.miverex.knobstick.model.EdocObject}.
 */
public class EdocObject extends com.miverex.knobstick.model.EdocObject {
}
