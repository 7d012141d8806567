/*
 * Binds one center record to XML: JAXB reads and writes the eight private fields through the
 * element names in their annotations, since access type NONE binds only annotated members and
 * leaves the getters out. No setter exists, so each getter returns what JAXB bound, and null for
 * an element missing from the XML.
 */
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Center record as the center get operation emits it, with the lower-case Redis field names.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class Elements {

    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "code")
    private String code;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "mail")
    private String mail;

    @XmlElement(name = "host")
    private String host;

    @XmlElement(name = "secret")
    private String secret;

    @XmlElement(name = "key")
    private String key;

    @XmlElement(name = "encrypt_key")
    private String encrypt_key;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }

    public String getHost() {
        return host;
    }

    public String getSecret() {
        return secret;
    }

    public String getKey() {
        return key;
    }

    public String getEncrypt_key() {
        return encrypt_key;
    }
}
