/*
 * Turns any object whose class has XmlRootElement, such as Unit or UnsubcribeUnitResponse, into an
 * XML string.
 */
package com.briveren.bussiness.core.object.util;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Writes a JAXB-annotated response object (one with an XmlRootElement) as XML text.
 */
public class ParserXML {

    public static String getXmlFromObject(Object object) {
        try {
            // A new JAXBContext is built for the runtime class on every call; a null object fails
            // here with NullPointerException.
            JAXBContext context = JAXBContext.newInstance(object.getClass());
            Marshaller marshaller = context.createMarshaller();
            // The output goes to a StringWriter as characters, so this only sets the encoding
            // named in the XML declaration.
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            StringWriter writer = new StringWriter();
            marshaller.marshal(object, writer);
            return writer.toString();
        } catch (JAXBException e) {
            // Checked JAXB errors become an unchecked exception that names the class, so callers
            // need no throws clause.
            throw new IllegalArgumentException("Could not write " + object.getClass().getName() + " as XML", e);
        }
    }
}
