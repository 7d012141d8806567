package com.briveren.esb.send;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

public class GetData {
    public static void main(String[] args) {
        try (BufferedReader r = new BufferedReader(new FileReader(new File("./src/log/log.txt")))) {
            // The log path is relative to the working directory, so this only finds the file when
            // run from the project root.
            String line = "";
            String input = "";
            while ((line = r.readLine()) != null) {
            	line = line.trim();
            	try {
            	// cut the SOAP body payload out of the log line
            	String temp[] = line.split("To:");
            	// A line without "To:" or any later marker makes the split index throw; the
            	// exception is reported below and that line is skipped.
            	String temp2[] = temp[1].split("\\{");
            	String temp3[] = temp2[0].split("\\'utf-8\\'\\?\\>");
            	String temp4[] = temp3[1].split("Body\\>");
            	String temp5[] = temp4[1].split("\\<\\/SOAP");
            	// Stripping the prefix lets the elements match the unqualified names declared on
            	// RequestMessage.
            	String replaceString = temp5[0].replace("ngspSpec:", "");
            		//create object XmlDocument from string 
            		  JAXBContext jaxbContext = JAXBContext.newInstance(RequestMessage.class);
            		  Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            		  StringReader reader = new StringReader(replaceString);
            		  RequestMessage RequestMessage1 = (RequestMessage) unmarshaller.unmarshal(reader);
            		  System.err.println(RequestMessage1.getContentSha256());
            	}catch (Exception e) {
            		System.err.println(e);
            	}
				
			}
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
}
