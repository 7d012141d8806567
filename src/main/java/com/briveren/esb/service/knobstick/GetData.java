/*
 * Reads a text log line by line and cuts the SOAP body XML out of each line with successive string
 * splits. It then strips a namespace prefix, unmarshals the rest with JAXB into a RequestMessage
 * and prints its content hash. Lines missing a marker are skipped, and a fragment that fails to
 * unmarshal prints the exception while the loop goes on.
 */
package com.briveren.esb.service.knobstick;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

public class GetData {

	public static void main(String[] args) {

		try (BufferedReader r = new BufferedReader(new java.io.FileReader(new File("./src/log/log.txt")))) {
			String line = "";
			String input = "";
			while ((line = r.readLine()) != null) {
				line = line.trim();
				// Each split narrows the text: after "To:", before the first "{", after the XML
				// declaration, after "Body>", then before "</SOAP". Where the later piece is
				// needed, a count below two means that marker was absent.
				String[] temp = line.split("To:");
				if (temp.length < 2) {
					continue;
				}

				String[] temp2 = temp[1].split("\\{");
				if (temp2.length < 1) {
					continue;
				}
				String[] temp3 = temp2[0].split("\\'utf-8\\'\\?\\>");
				if (temp3.length < 2) {
					continue;
				}

				String[] temp4 = temp3[1].split("Body\\>");
				if (temp4.length < 2) {
					continue;
				}

				String[] temp5 = temp4[1].split("\\<\\/SOAP");
				if (temp5.length < 1) {
					continue;
				}

				String replaceString = temp5[0].replace("ngspSpec:", "");

				try {
					JAXBContext jaxbContext = JAXBContext.newInstance(RequestMessage.class);
					Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

					StringReader reader = new StringReader(replaceString);
					RequestMessage RequestMessage1 = (RequestMessage) unmarshaller.unmarshal(reader);

					System.err.println(RequestMessage1.getContentSha256());

				} catch (Exception e) {
					System.err.println(e);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
