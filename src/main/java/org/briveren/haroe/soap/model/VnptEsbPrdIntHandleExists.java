package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Reply of the operation of the same name; ReturnValue carries the result as text.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbPrdIntHandleExists {

    @XmlElement(name = "ReturnValue")
    private String ReturnValue;

    public String getReturnValue() {
        return ReturnValue;
    }
}
