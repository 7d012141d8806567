package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Reply of the operation of the same name; ReturnValue carries the result ("true"/"false") and
 * ReturnCode the status (0 on success).
 */
@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbClnAcsHandleMatchIPAccess {

    @XmlElement(name = "ReturnCode")
    private String ReturnCode;

    @XmlElement(name = "ReturnValue")
    private String ReturnValue;

    public String getReturnCode() {
        return ReturnCode;
    }

    public String getReturnValue() {
        return ReturnValue;
    }
}
