/*
 * JAXB binds the Id and Name elements straight to the private fields, since access type NONE
 * leaves the getters unbound; an absent element stays null.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Parent agency of a FullAgency.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Parent {

    @XmlElement(name = "Id")
    private String Id;

    @XmlElement(name = "Name")
    private String Name;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
