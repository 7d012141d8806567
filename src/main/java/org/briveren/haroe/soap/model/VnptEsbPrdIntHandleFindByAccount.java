package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Reply of the operation of the same name; only its ReturnMessage is read.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbPrdIntHandleFindByAccount {

    @XmlElement(name = "ReturnMessage")
    private String ReturnMessage;

    public String getReturnMessage() {
        return ReturnMessage;
    }
}
