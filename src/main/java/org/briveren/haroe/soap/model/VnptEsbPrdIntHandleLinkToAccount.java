/*
 * Binds a response of three string elements, ReturnValue, ReturnCode and ReturnMessage, through
 * JAXB field annotations; the accessors pass the values through untouched.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbPrdIntHandleLinkToAccount {

    @XmlElement(name = "ReturnValue")
    private String ReturnValue;
    @XmlElement(name = "ReturnCode")
    private String ReturnCode;
    @XmlElement(name = "ReturnMessage")
    private String ReturnMessage;

    public VnptEsbPrdIntHandleLinkToAccount vnptEsbPrdIntHandleLinkToAccount;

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

    public VnptEsbPrdIntHandleLinkToAccount getVnptEsbPrdIntHandleLinkToAccount() {
        return vnptEsbPrdIntHandleLinkToAccount;
    }

    public void setVnptEsbPrdIntHandleLinkToAccount(VnptEsbPrdIntHandleLinkToAccount vnptEsbPrdIntHandleLinkToAccount) {
        this.vnptEsbPrdIntHandleLinkToAccount = vnptEsbPrdIntHandleLinkToAccount;
    }
}
