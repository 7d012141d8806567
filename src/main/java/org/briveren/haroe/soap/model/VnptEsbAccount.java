package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Account element of the agency and account replies; no value of it is read.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbAccount {
}
