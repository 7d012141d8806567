/*
 * Binds a response carrying a return code, a return message and an Sdk element unmarshalled into
 * an Sdk object, with accessors that only read and write the fields.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)
public class VnptEsbSdkIntHandleGet {


    @XmlElement(name = "ReturnCode")
    private String ReturnCode;

    /**
     * The field and its type share the name Sdk; the setter's parameter of the same name shadows
     * the field, hence the assignment through this.
     */
    @XmlElement(name = "Sdk")
    private Sdk Sdk;

    @XmlElement(name = "ReturnMessage")
    private String ReturnMessage;

    /**
     * Unannotated, so JAXB ignores it.
     */
    public VnptEsbSdkIntHandleGet VnptEsbSdkIntHandleGet;

    public String getReturnCode() {
        return ReturnCode;
    }

    public void setReturnCode(String ReturnCode) {
        this.ReturnCode = ReturnCode;
    }

    public Sdk getSdk() {
        return Sdk;
    }

    public void setSdk(Sdk Sdk) {
        this.Sdk = Sdk;
    }

    public String getReturnMessage() {
        return ReturnMessage;
    }

    public void setReturnMessage(String ReturnMessage) {
        this.ReturnMessage = ReturnMessage;
    }

    public VnptEsbSdkIntHandleGet getVnptEsbSdkIntHandleGet() {
        return VnptEsbSdkIntHandleGet;
    }

    public void setVnptEsbSdkIntHandleGet(VnptEsbSdkIntHandleGet VnptEsbSdkIntHandleGet) {
        this.VnptEsbSdkIntHandleGet = VnptEsbSdkIntHandleGet;
    }
}
