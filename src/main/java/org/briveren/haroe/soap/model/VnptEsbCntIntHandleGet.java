/*
 * Binds a response holding a center, a return code and message, and an Elements container; JAXB
 * fills the annotated fields and the accessors just expose them.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.NONE)

public class VnptEsbCntIntHandleGet {


    /**
     * Unlike the other elements in this class, this name is lowercase, and JAXB matches element
     * names case-sensitively, so an input element named Center would leave this field null.
     */
    @XmlElement(name = "center")
    protected VnptEsbCenter center;
    @XmlElement(name = "ReturnCode")
    protected String returnCode;

    @XmlElement(name = "ReturnMessage")
    protected String returnMessage;

    @XmlElement(name = "Elements")
    protected Elements elements;

    /**
     * Left unannotated, so under NONE access it is not part of the XML.
     */
    public VnptEsbCntIntHandleGet VnptEsbCntIntHandleGet;

    public Elements getElements() {
        return elements;
    }

    public void setElements(Elements elements) {
        this.elements = elements;
    }


    public VnptEsbCenter getCenter() {

        return center;
    }

    public void setCenter(VnptEsbCenter center) {
        this.center = center;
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

    public VnptEsbCntIntHandleGet getVnptEsbCntIntHandleGet() {
        return VnptEsbCntIntHandleGet;

    }

    public void setVnptEsbCntIntHandleGet(VnptEsbCntIntHandleGet VnptEsbCntIntHandleGet) {
        this.VnptEsbCntIntHandleGet = VnptEsbCntIntHandleGet;
    }
}
