/*
 * Sends a SOAP envelope over HTTP POST to a fixed service path under the configured
 * "service.endpoint" and returns the response as text. postMessage loads the shared configuration
 * of HaroeRestServiceImpl on first use before it builds the URL. It writes the caller's envelope
 * as UTF-8, reads the response or error stream, and disconnects afterwards. main sends one sample
 * Unit record through it.
 */
package org.briveren.haroe.util;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.briveren.haroe.HaroeRestServiceImpl;

public class PostSoapMessage {

	String url;

	/**
	 * Sends one sample Unit record and discards the returned text.
	 */
	public static void main(String[] args) {
		String request=" <soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ngspSpec=\"http://www.vendor.example/service/spec\">"
						 +"  <soapenv:Header>"
							 +"  </soapenv:Header>"
						 +"  <soapenv:Body>"
							 +"   <ngspSpec:Unit>"
								 +"    <ngspSpec:Id>000034</ngspSpec:Id>"
								
								 +"    <ngspSpec:Pid>URD.5236.1</ngspSpec:Pid>"
								 +"    <ngspSpec:Name>Nguyen Van Binh</ngspSpec:Name>"
								 +"    <ngspSpec:Code>123.12.123</ngspSpec:Code>"
								 +"    <ngspSpec:Mail>binhnv@mail.example</ngspSpec:Mail>"
								 +"    <ngspSpec:CenterCode>Ode13192467</ngspSpec:CenterCode>"
								 +"    <ngspSpec:Deleted>YES</ngspSpec:Deleted>"
								 +"    <ngspSpec:Version>V.10</ngspSpec:Version>"
								 +"    <ngspSpec:ModifiedDate>03/05/2018</ngspSpec:ModifiedDate>"
							+"   </ngspSpec:Unit>"
							+"  </soapenv:Body>"
							+" </soapenv:Envelope>";
		
		postMessage(request);

		
	}
	/**
	 * Returns the response body. If opening the input stream throws, for example on an HTTP error
	 * status, it reads the error stream instead. If reading fails, it returns the exception's
	 * message instead of a body. Exceptions while sending are printed; if no connection was
	 * opened, it returns the exception's message.
	 */
	public static String postMessage(String request){
		
		HttpURLConnection rc =null;
		try {
                        
			// The configuration is static and shared, so it is initialized only while it is still
			// null, and it must be loaded before the endpoint property is read.
			if (HaroeRestServiceImpl.configProps == null) {
				new HaroeRestServiceImpl().initializeConfigProperties();
			}
			// If "service.endpoint" is missing, the text starts with "null", the URL constructor
			// throws, and because rc is still null the method returns that exception's message.
			URL url = new URL(HaroeRestServiceImpl.configProps.getProperty("service.endpoint") + "/services/vnptEsbUntIntHandleSave.vnptEsbUntIntHandleSaveHttpSoap11Endpoint");
			rc = (HttpURLConnection) url.openConnection();
			rc.setRequestMethod("POST");
			rc.setDoOutput(true);
			rc.setDoInput(true);

			rc.setRequestProperty("Content-Type",  "text/xml; charset=utf-8");
			String reqStr="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ord=\"http://someurl.com/OfflineBatchSync/Order\"><soapenv:Header/><soapenv:Body>" + 
					"   <ord:CreateOrderHeader_Input>" + 
					"      <ord:CustomerPO></ord:CustomerPO>" + 
					"      <ord:SubOrderType>VMI</ord:SubOrderType>" + 
					"      <ord:PreSaleFlg></ord:PreSaleFlg>" + 
					"      <ord:DistributorId></ord:DistributorId>" + 
					"      <ord:AccountId>1-6T4N</ord:AccountId>" + 
					"      <ord:OrderStatus></ord:OrderStatus>" + 
					"      <ord:RequestedDate></ord:RequestedDate>" + 
					"      <ord:ShipInstructions></ord:ShipInstructions>" + 
					"      <ord:PriceListId></ord:PriceListId>" + 
					"   </ord:CreateOrderHeader_Input>" + 
					"</soapenv:Body></soapenv:Envelope>";
			// The body sent is always the caller's request string.
			reqStr=request;
			int len = reqStr.length();
			// The SOAPAction header has this fixed value whatever request is passed.
			rc.setRequestProperty("SOAPAction", "\"document/http://someurl.com/OfflineBatchSync/Order:CreateOrderHeader\"");
			
			// Content-Length counts UTF-8 bytes rather than characters to match the writer's
			// encoding; for example "é" is one character but two bytes.
			rc.setRequestProperty("Content-Length", Integer.toString(reqStr.getBytes(StandardCharsets.UTF_8).length));
			rc.setRequestProperty("Connection", "Keep-Alive");
	
			rc.connect();
			OutputStreamWriter outStr = new OutputStreamWriter(rc.getOutputStream(), StandardCharsets.UTF_8);
			outStr.write(reqStr, 0, len);
			outStr.flush();
			// Closing the writer completes the request body before the response is read.
			outStr.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// If the connection object exists but sending failed, control falls through and tries
			// to read whatever response the connection reports.
			if (rc == null) {
				return ex.getMessage();
			}
		}
		
		InputStreamReader read=null;
		
		try{
			// The response is decoded with the platform default charset, because no charset is
			// given here.
			read = new InputStreamReader(rc.getInputStream());
		}catch(Exception e){
			// Without an error stream there is nothing to read, so the connection is closed and
			// the exception's message is returned.
			if (rc.getErrorStream() == null) {
				rc.disconnect();
				return e.getMessage();
			}
			read = new InputStreamReader(rc.getErrorStream());
		}
		StringBuilder sb=new StringBuilder();
		int ch;
		try{
		// Reads one character at a time until read returns -1 at end of stream.
		for(ch=read.read(); ch!=-1; ch=read.read())
			sb.append((char)ch);
		String responseTr=sb.toString();
		return responseTr;
		}
		catch (Exception ex) {

				return ex.getMessage();
		}
		finally {
			// Runs after both the normal return and the read-failure return: it closes the reader,
			// ignoring any close error, and then disconnects.
			try {
				read.close();
			} catch (Exception e) {
			}
			rc.disconnect();
		}
		
	}
	
	
}
