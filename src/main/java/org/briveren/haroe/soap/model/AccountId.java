package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * AccountId element of a Product; no value of it is read.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class AccountId {
}
