package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Reply of the unit get operation; unit is null when no unit has the id.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbUntIntHandleGet {

    @XmlElement(name = "unit")
    private Unit unit;

    @XmlElement(name = "ReturnCode")
    private String ReturnCode;

    @XmlElement(name = "ReturnMessage")
    private String ReturnMessage;

    public Unit getUnit() {
        return unit;
    }
}
