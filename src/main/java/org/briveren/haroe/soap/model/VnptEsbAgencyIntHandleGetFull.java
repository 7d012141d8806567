/*
 * Binds a response holding a return code, a return message, a FullAgency element and an Agency
 * element, the last one unmarshalled into a VnptEsbAgency.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)

public class VnptEsbAgencyIntHandleGetFull {

    @XmlElement(name = "ReturnCode")
    private String ReturnCode;

    @XmlElement(name = "FullAgency")
    private FullAgency FullAgency;

    /**
     * The element is named Agency although the field and accessors say VnptEsbAgency, so the XML
     * must use Agency for this value to be filled.
     */
    @XmlElement(name = "Agency")
    private VnptEsbAgency VnptEsbAgency;

    @XmlElement(name = "ReturnMessage")
    private String ReturnMessage;

    /**
     * Public and unannotated, so with NONE access JAXB skips it; code may set it directly or
     * through the accessors, but it never appears in the XML.
     */
    public VnptEsbAgencyIntHandleGetFull VnptEsbAgencyIntHandleGetFull;

    public VnptEsbAgency getVnptEsbAgency() {
        return VnptEsbAgency;
    }

    public void setVnptEsbAgency(VnptEsbAgency VnptEsbAgency) {
        this.VnptEsbAgency = VnptEsbAgency;
    }

    public String getReturnCode() {
        return ReturnCode;
    }

    public void setReturnCode(String ReturnCode) {
        this.ReturnCode = ReturnCode;
    }

    public FullAgency getFullAgency() {
        return FullAgency;
    }

    public void setFullAgency(FullAgency FullAgency) {
        this.FullAgency = FullAgency;
    }

    public String getReturnMessage() {
        return ReturnMessage;
    }

    public void setReturnMessage(String ReturnMessage) {
        this.ReturnMessage = ReturnMessage;
    }

    public VnptEsbAgencyIntHandleGetFull getVnptEsbAgencyIntHandleGetFull() {
        return VnptEsbAgencyIntHandleGetFull;
    }

    public void setVnptEsbAgencyIntHandleGetFull(VnptEsbAgencyIntHandleGetFull VnptEsbAgencyIntHandleGetFull) {
        this.VnptEsbAgencyIntHandleGetFull = VnptEsbAgencyIntHandleGetFull;
    }
}
