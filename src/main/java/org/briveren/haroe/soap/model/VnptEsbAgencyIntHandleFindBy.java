/*
 * Binds four string elements, AgencyCode, AgencyAccount, ReturnCode and ReturnMessage, to fields
 * through JAXB; the accessors only read and write those fields.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbAgencyIntHandleFindBy {
    @XmlElement(name = "AgencyCode")
    protected String agencyCode;
    /**
     * The field name starts with a capital letter, but the XML element name comes from the
     * annotation, so the field's casing does not change binding.
     */
    @XmlElement(name = "AgencyAccount")
    protected String AgencyAccount;
    @XmlElement(name = "ReturnCode")
    protected String returnCode;
    @XmlElement(name = "ReturnMessage")
    protected String returnMessage;

    VnptEsbAgencyIntHandleFindBy VnptEsbAgencyIntHandleFindBy;

    public String getAgencyCode() {
        return agencyCode;
    }

    public void setAgencyCode(String agencyCode) {
        this.agencyCode = agencyCode;
    }

    public String getAgencyAccount() {
        return AgencyAccount;
    }

    public void setAgencyAccount(String AgencyAccount) {
        this.AgencyAccount = AgencyAccount;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public VnptEsbAgencyIntHandleFindBy getVnptEsbAgencyIntHandleFindBy() {
        return VnptEsbAgencyIntHandleFindBy;
    }

    public void setVnptEsbAgencyIntHandleFindBy(VnptEsbAgencyIntHandleFindBy VnptEsbAgencyIntHandleFindBy) {
        this.VnptEsbAgencyIntHandleFindBy = VnptEsbAgencyIntHandleFindBy;
    }
}
