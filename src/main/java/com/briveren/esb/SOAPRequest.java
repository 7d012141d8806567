/*
 * Builds SOAP request messages from parallel lists of element names and values, sends each one
 * synchronously to an endpoint the caller gives, and returns the reply. Both public connect
 * methods follow the same path. They build the request through their matching private builder,
 * using the prefix and namespace from SoapConstant. They then open a SOAPConnection, call the
 * endpoint, print the reply through getSOAPResponse and close the connection in finally. Each
 * builder prints the serialized request to standard output before returning it, and
 * soapMessageToString turns a returned reply into text for the caller.
 */
package com.briveren.esb;

import com.sun.xml.messaging.saaj.soap.ver1_1.SOAPMessageFactory1_1Impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

/**
 * Has no fields, so one instance can serve any number of calls, and each connect call opens and
 * closes its own connection.
 */
public class SOAPRequest {
    /**
     * Any exception while building, sending or printing is printed and swallowed. The result is
     * null when the failure came before call returned, and the received reply otherwise. Only a
     * failure of close in finally reaches the caller, as SOAPException.
     */
    public SOAPMessage connectSoapWsdl(String URL_SOAP,
                                       String elementParent,
                                       List<String> elementChildName,
                                       List<String> elementChildValue) throws SOAPException {
        SOAPConnection soapConnection = null;
        SOAPMessage soapResponse = null;
        try {
            // The timer covers building, printing the request, the call and printing the reply, so
            // the printed delay is more than network time.
            long start = System.currentTimeMillis();
            // Create SOAP Connection

            SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
            // The request is built before the connection exists, so a build failure leaves
            // soapConnection null and finally has nothing to close.
            SOAPMessage requestSoapMsg = createSOAPRequest(elementParent, elementChildName, elementChildValue,
                                                           SoapConstant.PREFIX_TAG,
                                                           SoapConstant.XML_NAMESPACE);
            soapConnection = soapConnectionFactory.createConnection();

            // Send SOAP Message to SOAP Server
            soapResponse = soapConnection.call(requestSoapMsg, URL_SOAP);

            // Process the SOAP Response
            getSOAPResponse(soapResponse);

            // Reached only when every earlier step succeeded, so a failure prints no delay.
            System.out.println("delay " + (System.currentTimeMillis() - start) + " in ms");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (soapConnection != null) {
                // close sits outside the try, so a SOAPException thrown here replaces the normal
                // return.
                soapConnection.close();
            }
        }
        return soapResponse;
    }

    /**
     * Same flow as connectSoapWsdl without timing, but the request also gets one AccessType group
     * per entry of elementChildNameTypes; createSOAPRequest_SaveProduct sets the size rules for
     * all four lists.
     */
    public SOAPMessage connectSoapWsdl_SaveProduct(String URL_SOAP,
                                                   String elementParent,
                                                   List<String> elementChildName,
                                                   List<String> elementChildValue,
                                                   List<String> elementChildNameTypes,
                                                   List<String> elementChildValueTypes) throws SOAPException {
        SOAPConnection soapConnection = null;
        SOAPMessage soapResponse = null;
        try {
            // Create SOAP Connection

            SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
            SOAPMessage requestSoapMsg =
                createSOAPRequest_SaveProduct(elementParent, elementChildName, elementChildValue, elementChildNameTypes,
                                              elementChildValueTypes, SoapConstant.PREFIX_TAG,
                                              SoapConstant.XML_NAMESPACE);
            soapConnection = soapConnectionFactory.createConnection();

            // Send SOAP Message to SOAP Server
            soapResponse = soapConnection.call(requestSoapMsg, URL_SOAP);

            // Process the SOAP Response
            getSOAPResponse(soapResponse);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (soapConnection != null) {
                soapConnection.close();
            }
        }
        return soapResponse;
    }

    /**
     * ham nay lam nhiem vu tao mot Message Xml tu kich ban mau
     */
    private SOAPMessage createSOAPRequest(String elementParent,
                                          List<String> elementChildName,
                                          List<String> elementChildValue,
                                          String prefixTag,
                                          String xmlNamespace) throws Exception {
        MessageFactory messageFactory = SOAPMessageFactory1_1Impl.newInstance();
        SOAPMessage soapMessage = messageFactory.createMessage();
        SOAPPart soapPart = soapMessage.getSOAPPart();

        // SOAP Envelope
        SOAPEnvelope envelope = soapPart.getEnvelope();
        // Declaring the prefix once on the envelope binds every element added below with prefixTag
        // to xmlNamespace.
        envelope.addNamespaceDeclaration(prefixTag, xmlNamespace);

        // SOAP Body
        SOAPBody soapBody = envelope.getBody();
        SOAPElement soapBodyElem = null;
        // With a parent name, the children nest under one body element; without one, they go
        // straight into the body. Example: parent "getX", names [a, b] and values ["1", "2"] give
        // <p:getX><p:a>1</p:a><p:b>2</p:b></p:getX>, while a null parent gives
        // <p:a>1</p:a><p:b>2</p:b> as siblings. A null or empty name list leaves the parent, or
        // the body, empty.
        if (elementParent != null && !elementParent.isEmpty()) {
            soapBodyElem = soapBody.addChildElement(elementParent, prefixTag);
            if (elementChildName != null && !elementChildName.isEmpty()) {
                // Values are read by the same index as names. The child element is already added
                // when elementChildValue.get(i) is evaluated, so a value list shorter than the
                // name list leaves the unmatched children without text, and the catch below
                // reports them.
                for (int i = 0; i < elementChildName.size(); i++) {
                    try {
                        // A failure on one child is printed with the child's name and the loop
                        // moves on.
                        soapBodyElem.addChildElement(elementChildName.get(i),
                                                     prefixTag).addTextNode(elementChildValue.get(i));
                    } catch (Exception ex) {
                        System.out.println(ex.getMessage() + " " +
                                           elementChildName.get(i));
                    }
                }
            }
        } else if (elementChildName != null && !elementChildName.isEmpty()) {
            // There is no per-child catch here: a bad name or a short value list aborts the build,
            // and the exception reaches the catch in the connect method.
            for (int i = 0; i < elementChildName.size(); i++) {
                soapBody.addChildElement(elementChildName.get(i), prefixTag).addTextNode(elementChildValue.get(i));
            }
        }

        // saveChanges applies the edits to the message before it is serialized below and sent by
        // the caller.
        soapMessage.saveChanges();

        /* Print the request message */
        System.out.println("Request SOAP Message = ");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        soapMessage.writeTo(baos);
        System.out.println(baos.toString("UTF-8"));
        baos.close();
        return soapMessage;
    }

    /**
     * ham nay lam nhiem vu tao mot Message Xml tu kich ban mau
     */
    private SOAPMessage createSOAPRequest_SaveProduct(String elementParent,
                                                      List<String> elementChildName,
                                                      List<String> elementChildValue,
                                                      List<String> elementChildTypesNo,
                                                      List<String> elementChildTypesValue,
                                                      String prefixTag,
                                                      String xmlNamespace) throws Exception {
        // Builds the same tree as createSOAPRequest, but without a per-child catch, so any failing
        // child aborts the whole build.
        MessageFactory messageFactory = MessageFactory.newInstance();
        SOAPMessage soapMessage = messageFactory.createMessage();
        SOAPPart soapPart = soapMessage.getSOAPPart();

        // SOAP Envelope
        SOAPEnvelope envelope = soapPart.getEnvelope();
        envelope.addNamespaceDeclaration(prefixTag, xmlNamespace);

        // SOAP Body
        SOAPBody soapBody = envelope.getBody();
        SOAPElement soapBodyElem = null;
        // In both branches the AccessType groups come after the plain children and are added only
        // when elementChildName is non-empty. Once that point is reached, elementChildTypesNo must
        // not be null, and elementChildTypesValue needs at least as many entries as
        // elementChildTypesNo.
        if (elementParent != null && !elementParent.isEmpty()) {
            soapBodyElem = soapBody.addChildElement(elementParent, prefixTag);
            if (elementChildName != null && !elementChildName.isEmpty()) {
                for (int i = 0; i < elementChildName.size(); i++) {
                    soapBodyElem.addChildElement(elementChildName.get(i), prefixTag).addTextNode(elementChildValue.get(i));
                }
                //add child for element
                if (elementChildTypesNo.size() > 0) {
                    //add tag
                    for (int i = 0; i < elementChildTypesNo.size(); i++) {
                        SOAPElement soapBodyElemChild = null;
                        soapBodyElemChild = soapBodyElem.addChildElement("AccessType", prefixTag);
                        soapBodyElemChild.addChildElement("AccessTypeNo", prefixTag).addTextNode(elementChildTypesNo.get(i));
                        soapBodyElemChild.addChildElement("AccessTypeValue", prefixTag).addTextNode(elementChildTypesValue.get(i));
                    }
                }
            }
        } else if (elementChildName != null && !elementChildName.isEmpty()) {
            for (int i = 0; i < elementChildName.size(); i++) {
                soapBody.addChildElement(elementChildName.get(i), prefixTag).addTextNode(elementChildValue.get(i));
            }
            //add child for element
            if (elementChildTypesNo.size() > 0) {
                //add tag
                for (int i = 0; i < elementChildTypesNo.size(); i++) {
                    SOAPElement soapBodyElemChild = null;
                    // Without a parent, each AccessType group sits directly in the body next to
                    // the plain children.
                    soapBodyElemChild = soapBody.addChildElement("AccessType", prefixTag);
                    soapBodyElemChild.addChildElement("AccessTypeNo", prefixTag).addTextNode(elementChildTypesNo.get(i));
                    soapBodyElemChild.addChildElement("AccessTypeValue", prefixTag).addTextNode(elementChildTypesValue.get(i));
                }
            }
        }

        soapMessage.saveChanges();

        /* Print the request message */
        System.out.println("Request SOAP Message = ");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        soapMessage.writeTo(baos);
        System.out.println(baos.toString("UTF-8"));
        baos.close();
        return soapMessage;
    }

    /**
     * ham nay lam nhiem vu lay duoc mot response tu SOAP
     */
    private void getSOAPResponse(SOAPMessage soapResponse) {
        // A transformer made with no stylesheet copies the reply's SOAP part unchanged into the
        // buffer, which is printed as UTF-8. Every exception, including one from a null reply, is
        // discarded, so printing cannot fail a connect call.
        try {
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            Source sourceContent = soapResponse.getSOAPPart().getContent();
            System.out.println("\nResponse SOAP Message = ");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StreamResult result = new StreamResult(baos);
            transformer.transform(sourceContent, result);
            System.out.println(baos.toString("UTF-8"));
            baos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for a null message or a failed write. Decodes with UTF-8, the same as when
     * printing requests.
     */
    public String soapMessageToString(SOAPMessage message) {
        String result = null;
        if (message != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                message.writeTo(baos);
                result = baos.toString("UTF-8");
                // print adds no line break, so the next output continues on the same line.
                System.out.print("OK:" + result);
            } catch (Exception e) {
                //not printed the error
            } finally {
                if (baos != null) {
                    try {
                        // Closing a ByteArrayOutputStream has no effect; the IOException branch
                        // exists only because close declares it.
                        baos.close();
                    } catch (IOException ioe) {
                    }
                }
            }
        }
        return result;
    }
}
