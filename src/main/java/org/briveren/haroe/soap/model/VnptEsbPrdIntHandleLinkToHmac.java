/*
 * Has the same shape as the account-link response class: ReturnValue, ReturnCode and ReturnMessage
 * strings bound by JAXB, each with a plain getter and setter.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbPrdIntHandleLinkToHmac {
    /**
     * ReturnValue is kept as a raw string, so any parsing of it into another type is left to
     * callers.
     */
    @XmlElement(name = "ReturnValue")
    private String ReturnValue;
    @XmlElement(name = "ReturnCode")
    private String ReturnCode;
    @XmlElement(name = "ReturnMessage")
    private String ReturnMessage;

    /**
     * Not annotated, so under NONE access it is excluded from marshalling and unmarshalling.
     */
    public VnptEsbPrdIntHandleLinkToHmac vnptEsbPrdIntHandleLinkToHmac;

    public String getReturnValue() {
        return ReturnValue;
    }

    public void setReturnValue(String ReturnValue) {
        this.ReturnValue = ReturnValue;
    }

    public String getReturnCode() {
        return ReturnCode;
    }

    public void setReturnCode(String ReturnCode) {
        this.ReturnCode = ReturnCode;
    }

    public String getReturnMessage() {
        return ReturnMessage;
    }

    public void setReturnMessage(String ReturnMessage) {
        this.ReturnMessage = ReturnMessage;
    }

    public VnptEsbPrdIntHandleLinkToHmac getVnptEsbPrdIntHandleLinkToHmac() {
        return vnptEsbPrdIntHandleLinkToHmac;
    }

    public void setVnptEsbPrdIntHandleLinkToHmac(VnptEsbPrdIntHandleLinkToHmac vnptEsbPrdIntHandleLinkToHmac) {
        this.vnptEsbPrdIntHandleLinkToHmac = vnptEsbPrdIntHandleLinkToHmac;
    }
}
