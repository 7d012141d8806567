package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Reply of the operation of the same name; ReturnCode carries the result as text.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbSdkIntHandleSave {

    @XmlElement(name = "ReturnCode")
    private String ReturnCode;

    public String getReturnCode() {
        return ReturnCode;
    }
}
