/**
 * Places every element of this package's bound classes in one namespace, and local elements are
 * namespace-qualified too.
 */
@XmlSchema(namespace = "http://www.esb-provider.example/service/spec", elementFormDefault = XmlNsForm.QUALIFIED)
package org.briveren.haroe.soap.model;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
