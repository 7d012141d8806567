/*
 * Binds a response made of a return code, a return message and an Elements container through JAXB,
 * with accessors that only read and write the private fields.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbIntSvcResolveAgency {

    @XmlElement(name = "ReturnCode")
    private String ReturnCode;

    /**
     * The field has the same name as its type; in the setter the parameter of that name shadows
     * the field, which is why the assignment goes through this.
     */
    @XmlElement(name = "Elements")
    private Elements Elements;

    @XmlElement(name = "ReturnMessage")
    private String ReturnMessage;

    /**
     * Unannotated, so JAXB leaves it out of the XML.
     */
    public VnptEsbIntSvcResolveAgency VnptEsbIntSvcResolveAgency;

    public String getReturnCode() {
        return ReturnCode;
    }

    public void setReturnCode(String ReturnCode) {
        this.ReturnCode = ReturnCode;
    }

    public Elements getElements() {
        return Elements;
    }

    public void setElements(Elements Elements) {
        this.Elements = Elements;
    }

    public String getReturnMessage() {
        return ReturnMessage;
    }

    public void setReturnMessage(String ReturnMessage) {
        this.ReturnMessage = ReturnMessage;
    }

    public VnptEsbIntSvcResolveAgency getVnptEsbIntSvcResolveAgency() {
        return VnptEsbIntSvcResolveAgency;
    }

    public void setVnptEsbIntSvcResolveAgency(VnptEsbIntSvcResolveAgency VnptEsbIntSvcResolveAgency) {
        this.VnptEsbIntSvcResolveAgency = VnptEsbIntSvcResolveAgency;
    }
}
