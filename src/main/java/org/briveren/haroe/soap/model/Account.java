/*
 * Read from XML through JAXB. XmlAccessType.NONE binds only the annotated fields, so the three
 * fields map to the elements Id, UserName and DisplayName. There are no setters, so JAXB writes
 * the fields directly.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Account linked to a FullAgency.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Account {

    /**
     * Without this annotation, XmlAccessType.NONE would leave the field unbound.
     */
    @XmlElement(name = "Id")
    private String Id;

    @XmlElement(name = "UserName")
    private String UserName;

    @XmlElement(name = "DisplayName")
    private String DisplayName;

    public String getId() {
        return Id;
    }

    public String getUserName() {
        return UserName;
    }

    public String getDisplayName() {
        return DisplayName;
    }
}
