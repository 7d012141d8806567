/*
 * Carries the result of an agency existence check as three string elements, bound by field access,
 * so every non-static, non-transient field is mapped.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order in which the elements are written, and any field added here must also
 * be listed in propOrder or JAXB rejects the class when it builds its context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "vnptEsbAgencyIntHandleExists", propOrder = {
        "existStatus",
        "returnCode",
        "returnMessage"
})
public class VnptEsbAgencyIntHandleExists {
    @XmlElement(name = "ExistStatus")
    protected String existStatus;
    @XmlElement(name = "ReturnCode")
    protected String returnCode;

    @XmlElement(name = "ReturnMessage")
    protected String returnMessage;

    public String getExistStatus() {
        return existStatus;
    }

    public void setExistStatus(String value) {
        this.existStatus = value;
    }


    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String value) {
        this.returnCode = value;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String value) {
        this.returnMessage = value;
    }

}
