/*
 * JAXB binds the Id, UserName and DisplayName elements straight to the private fields, with access
 * type NONE keeping the getters unbound.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Account returned by the small-account lookup.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class SmallAccount {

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

    @Override
    public String toString() {
        // String concatenation prints a missing field as the text null rather than failing.
        return "SmallAccount [Id=" + Id + ", UserName=" + UserName + ", DisplayName=" + DisplayName + "]";
    }
}
