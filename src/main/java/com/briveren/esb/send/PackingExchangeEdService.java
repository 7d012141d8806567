/*
 * Turns exchange documents and status objects into files through two XML builder families, one
 * under com.briveren.xml and one under com.briveren.edxml, and returns the built file's name. The
 * 102 methods use the com.briveren.xml builders with a fixed output directory, while the 2803
 * methods pass the caller's path to the edxml builders. Only handlePacking102 changes its input
 * first, appending a trace entry to the document header before building.
 */
package com.briveren.esb.send;

import com.briveren.esb.service.common.Constants;
import com.briveren.xml.base.Content;
import com.briveren.xml.base.builder.BuildException;
import com.briveren.xml.base.header.Header;
import com.briveren.xml.base.header.TraceHeader;
import com.briveren.xml.base.header.TraceHeaderList;
import com.briveren.xml.ed.Ed;
import com.briveren.xml.ed.builder.EdXmlBuilder;
import com.briveren.xml.status.Status;
import com.briveren.xml.status.builder.StatusXmlBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PackingExchangeEdService {
	private static final Log log = LogFactory.getLog(PackingExchangeEdService.class);

	public String handlePacking102(Ed ed, String path) throws BuildException {
		log.info("Packing with Path is :" + path);
		Header header = ed.getHeader();
		TraceHeaderList traceHeaderList = header.getTraceHeaderList();
		// A document with no trace list, or a list with no entries, gets a fresh one, so the new
		// entry below always has somewhere to go.
		if (traceHeaderList == null) {
			traceHeaderList = new TraceHeaderList();
		}
		List<TraceHeader> list = traceHeaderList.getTraceHeaders();
		if (list == null) {
			list = new ArrayList<TraceHeader>();
		}
		TraceHeader newTraceHeader = new TraceHeader();
		newTraceHeader.setOrganId(Constants.SYSTEM_ORGANID);
		newTraceHeader.setTimestamp(new Date());
		// The new entry goes after any existing ones, so an ED that arrives with two entries
		// leaves with three, the last stamped with this system's organ id and the current time.
		list.add(newTraceHeader);
		// Setting the list and header back keeps the entry when either was newly created above.
		traceHeaderList.setTraceHeaders(list);
		header.setTraceHeaderList(traceHeaderList);
		ed.setHeader(header);
		// The path argument is only logged; the file is built under this fixed directory.
		Content content = EdXmlBuilder.build(ed, "/opt/wso2ei/data/2013/");
		log.info("Packing ED is :" + ed.toString());
		String filename = content.getContent().getName();
		log.info("Packing ed sucessfully! File name is filename:" + filename);
		return filename;
	}

	public String handlePacking2803(com.briveren.edxml.Ed ed, String path) throws com.briveren.edxml.builder.BuildException {
		log.info("Packing with Path is :" + path);
		com.briveren.edxml.Content content = com.briveren.edxml.builder.EdXmlBuilder.build(ed, path);
		log.info("Packing ED is :" + ed.toString());
		String filename = content.getContent().getName();
		log.info("Packing sucessfully! File name is filename:" + filename);
		System.out.println(filename);
		return filename;
	}

	public String handlePackingStatus102(Status status, String path) throws BuildException {
		log.info("Packing with Path is :" + path);
		Content conntent = StatusXmlBuilder.build(status, "/opt/wso2ei/data/2013/");
		String filename = conntent.getContent().getName();
		log.info("Packing status sucessfully! File name is filename:" + filename);
		return filename;
	}

	public String handlePackingStatus2803(com.briveren.edxml.Status status, String path) throws com.briveren.edxml.builder.BuildException {
		log.info("Packing with Path is :" + path);
		com.briveren.edxml.Content conntent = com.briveren.edxml.builder.StatusXmlBuilder.build(status, path);
		String filename = conntent.getContent().getName();
		log.info("Packing status sucessfully! File name is filename:" + filename);
		return filename;
	}

}
