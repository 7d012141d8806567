package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Center element of the center get reply; no value of it is read (the center comes as Elements).
 */
@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbCenter {
}
