package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Reply of the operation of the same name; ExistStatus is "true" when the slot type exists.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbSlotTypeIntHandleExists {

    @XmlElement(name = "ExistStatus")
    private String ExistStatus;

    public String getExistStatus() {
        return ExistStatus;
    }
}
