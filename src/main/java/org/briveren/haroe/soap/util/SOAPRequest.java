/*
 * Builds SOAP request messages from parallel lists of element names and values, sends each one to
 * an endpoint over a new SOAPConnection, and logs both the request and the response XML. Each
 * public send method calls its private builder with SoapConstant's prefix and namespace, calls the
 * endpoint, passes the reply to getSOAPResponse for logging, and closes the connection in a
 * finally block. Failures while building or sending are logged and swallowed, so the caller
 * receives null rather than an exception. soapMessageToString turns any message into a UTF-8
 * string.
 */
package org.briveren.haroe.soap.util;

import com.sun.xml.messaging.saaj.soap.ver1_1.SOAPMessageFactory1_1Impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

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
 * Holds no instance fields; the only shared state is the static logger.
 */
public class SOAPRequest {

	static final Logger log = Logger.getLogger(SOAPRequest.class.getName());

	/** 
	 * Message request Soap
	 * */
	public SOAPMessage connectSoapWsdl(String URL_SOAP, String elementParent,List<String> elementChildName,List<String> elementChildValue) throws SOAPException {
		// Declared outside the try so the finally block can reach it; it stays null if building
		// the request fails, which is why the close is guarded.
		SOAPConnection soapConnection =null;
		SOAPMessage soapResponse = null;
		try {
			// The measured delay covers building, sending and response logging, and it is logged
			// only when all of them succeed, because the log line comes after them inside the try.
			long start = System.currentTimeMillis();
			// Create SOAP Connection
			SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
			SOAPMessage requestSoapMsg = createSOAPRequest(elementParent, elementChildName, elementChildValue,SoapConstant.PREFIX_TAG,SoapConstant.XML_NAMESPACE);

			soapConnection = soapConnectionFactory.createConnection();
			// Sends the request synchronously to URL_SOAP and waits for the reply; if this throws,
			// soapResponse keeps its null value.
			soapResponse = soapConnection.call(requestSoapMsg, URL_SOAP);
			
			//get data soap response
			getSOAPResponse(soapResponse);
			
			log.info("delay "+(System.currentTimeMillis()-start)+" (ms) for "+URL_SOAP);
		} catch (Exception ex) {
			// Every exception is logged at SEVERE, printed to standard error, then dropped; the
			// method returns whatever soapResponse holds, which is null when the call never
			// completed.
			log.log(Level.SEVERE, "Exception", ex);
			ex.printStackTrace();
		} finally {
			// close() can throw SOAPException, which escapes the method and is the only reason it
			// declares throws SOAPException.
			if(soapConnection!=null) soapConnection.close();
		}
		return soapResponse;
	}
	
	/**
	 * Same flow as connectSoapWsdl, but the request also carries AccessType groups built from the
	 * two extra parallel lists, and no timing is logged.
	 */
	public SOAPMessage connectSoapWsdl_SaveProduct(String URL_SOAP, String elementParent,List<String> elementChildName,List<String> elementChildValue,List<String> elementChildNameTypes,List<String> elementChildValueTypes) throws SOAPException {
		SOAPConnection soapConnection =null;
		SOAPMessage soapResponse = null;
		try {
			// Create SOAP Connection
			SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
			SOAPMessage requestSoapMsg = createSOAPRequest_SaveProduct(elementParent, elementChildName, elementChildValue,elementChildNameTypes, elementChildValueTypes,SoapConstant.PREFIX_TAG, SoapConstant.XML_NAMESPACE);

			soapConnection = soapConnectionFactory.createConnection();
			soapResponse = soapConnection.call(requestSoapMsg, URL_SOAP);
			
			//get data soap response
			getSOAPResponse(soapResponse);

		} catch (Exception ex) {
			log.log(Level.SEVERE, "Exception", ex);
			ex.printStackTrace();
		} finally {
			if(soapConnection!=null) soapConnection.close();
		}
		return soapResponse;
	}
	
	/** 
	 * method to create SOAP Message Request 
	 * */
	private SOAPMessage createSOAPRequest(String elementParent,List<String> elementChildName,List<String> elementChildValue,String prefixTag, String xmlNamespace) throws Exception {

	    MessageFactory messageFactory = SOAPMessageFactory1_1Impl.newInstance();
		SOAPMessage soapMessage = messageFactory.createMessage();
		SOAPPart soapPart = soapMessage.getSOAPPart();

		// SOAP Envelope
		SOAPEnvelope envelope = soapPart.getEnvelope();
		// Declaring the prefix once on the envelope lets every element added below with prefixTag
		// resolve to xmlNamespace.
		envelope.addNamespaceDeclaration(prefixTag, xmlNamespace);

		// SOAP Body
		SOAPBody soapBody = envelope.getBody();
		SOAPElement soapBodyElem = null;
		// With a parent name, all children are nested in one wrapper element; with a null or empty
		// parent they go straight into the body.
		if(elementParent!=null && !elementParent.isEmpty())
		{
			soapBodyElem = soapBody.addChildElement(elementParent, prefixTag);
			
			if(elementChildName!=null && !elementChildName.isEmpty())
			{
				for (int i = 0; i < elementChildName.size(); i++) {
					try {
						// Values are read by the name's index, so elementChildValue must be at
						// least as long as elementChildName. The element is added before its value
						// is fetched: with names [a, b] and values [x], b is added empty, then
						// get(1) fails, the error is printed and the loop continues.
						soapBodyElem.addChildElement(elementChildName.get(i), prefixTag).addTextNode(elementChildValue.get(i));
					} catch (Exception ex) {
						System.out.println(ex.getMessage()+" "+elementChildName.get(i));
					}
				}
			}
		}
		else
		{
			if(elementChildName!=null && !elementChildName.isEmpty())
			{
				for (int i = 0; i < elementChildName.size(); i++) {
					// No per-element catch here, so a short value list or a bad name aborts the
					// whole build and reaches the caller's handler.
					soapBody.addChildElement(elementChildName.get(i), prefixTag).addTextNode(elementChildValue.get(i));
				}
			}	
		}
		
		// Commits the built content so that writeTo below and the later send see the final
		// message.
		soapMessage.saveChanges();

		log.info("Request SOAP Message = ");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		soapMessage.writeTo(baos);
		// The request XML is logged at SEVERE, so it appears even where INFO output, including the
		// header line above, is filtered out.
		log.severe(baos.toString("UTF-8"));
		baos.close();

		return soapMessage;
	}
	
	private SOAPMessage createSOAPRequest_SaveProduct(String elementParent,List<String> elementChildName,List<String> elementChildValue,List<String> elementChildTypesNo,List<String> elementChildTypesValue,String prefixTag, String xmlNamespace) throws Exception {

		MessageFactory messageFactory = MessageFactory.newInstance();
		SOAPMessage soapMessage = messageFactory.createMessage();
		SOAPPart soapPart = soapMessage.getSOAPPart();

		// SOAP Envelope
		SOAPEnvelope envelope = soapPart.getEnvelope();
		envelope.addNamespaceDeclaration(prefixTag, xmlNamespace);

		// SOAP Body
		SOAPBody soapBody = envelope.getBody();
		SOAPElement soapBodyElem = null;
		if(elementParent!=null && !elementParent.isEmpty())
		{
			soapBodyElem = soapBody.addChildElement(elementParent, prefixTag);
			
			if(elementChildName!=null && !elementChildName.isEmpty())
			{
				for (int i = 0; i < elementChildName.size(); i++) {
					// Unlike createSOAPRequest, a failing child is not caught here, so one missing
					// value aborts the whole request.
					soapBodyElem.addChildElement(elementChildName.get(i), prefixTag).addTextNode(elementChildValue.get(i));
				}
				
				// add - ngspSpec:AccessType
				if(elementChildTypesNo.size()>0)
				{
					// Only reached when elementChildName is non-empty, and elementChildTypesNo
					// must then be non-null. Each index i yields one AccessType element holding
					// AccessTypeNo and AccessTypeValue; numbers [1, 2] with values [A, B] give two
					// groups after the plain children, and a shorter value list fails at its first
					// missing index.
					for (int i = 0; i < elementChildTypesNo.size(); i++)
					{
						SOAPElement soapBodyElemChild = null;
						soapBodyElemChild = soapBodyElem.addChildElement("AccessType", prefixTag);
						soapBodyElemChild.addChildElement("AccessTypeNo", prefixTag).addTextNode(elementChildTypesNo.get(i));
						soapBodyElemChild.addChildElement("AccessTypeValue", prefixTag).addTextNode(elementChildTypesValue.get(i));
					}
				}
			}
		}
		else
		{
			if(elementChildName!=null && !elementChildName.isEmpty())
			{
				for (int i = 0; i < elementChildName.size(); i++) {
					soapBody.addChildElement(elementChildName.get(i), prefixTag).addTextNode(elementChildValue.get(i));
				}
				
				// add - ngspSpec:AccessType
				if(elementChildTypesNo.size()>0)
				{
					for (int i = 0; i < elementChildTypesNo.size(); i++) {
						SOAPElement soapBodyElemChild = null;
						// Without a parent, each AccessType group is added directly to the body
						// alongside the plain children.
						soapBodyElemChild = soapBody.addChildElement("AccessType", prefixTag);
						soapBodyElemChild.addChildElement("AccessTypeNo", prefixTag).addTextNode(elementChildTypesNo.get(i));
						soapBodyElemChild.addChildElement("AccessTypeValue", prefixTag).addTextNode(elementChildTypesValue.get(i));
					}
				}
			}	
		}
		
		soapMessage.saveChanges();

		// The header goes to standard output while the XML itself goes to the logger at SEVERE.
		System.out.println("Request SOAP Message = ");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		soapMessage.writeTo(baos);
		log.severe(baos.toString("UTF-8"));
		baos.close();

		return soapMessage;
	}
	 
	/** 
	 * method to get SOAP Response from Server
	 * */
	void getSOAPResponse(SOAPMessage soapResponse) {
		try{
			// newTransformer() with no stylesheet copies its input unchanged, so the log shows the
			// response as serialized XML.
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
	
			// Log the RAW XML of the SOAP Response
			if(soapResponse == null){
				// A null response, as returned after a failed call, is skipped without logging.
				return;
			}
			if(soapResponse.getSOAPPart() == null){
				return;
			}
			// The whole SOAP part, envelope included, is turned into UTF-8 text for the log.
			Source sourceContent = soapResponse.getSOAPPart().getContent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    StreamResult result = new StreamResult(baos);
		    transformer.transform(sourceContent, result);
		    log.info(baos.toString("UTF-8"));
			baos.close();
		}
		catch(Exception ex )
		{
			// Errors are logged and not rethrown, so a response that cannot be printed never fails
			// the send methods.
			log.log(Level.SEVERE, "Exception", ex);
		}
	}

	//--------------------------------------------------------------------------
	/**
	 * Chuyen tu SOAPMessage -> String
	 */
	public String soapMessageToString(SOAPMessage message) {
		String result = null;

		// A null message yields null without creating a stream.
		if (message != null) {
			ByteArrayOutputStream baos = null;
			// result is set only after writeTo and decoding both succeed, so any failure leaves it
			// null and the exception is discarded; on success the text is also echoed to standard
			// output.
			try {
				baos = new ByteArrayOutputStream();
				message.writeTo(baos);
				// Uses UTF-8, the same as the logs.
				result = baos.toString("UTF-8");
				System.out.print("OK:"+result);
			} catch (Exception e) {
			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return result;
	}
		
}
