/*
 * Writes Ed and Status objects to files with two XML builder families and returns the name of the
 * content each builder produces. Both handlePacking102 methods first append a trace header for
 * this system to the message's trace list, creating the list when absent. The one taking
 * rejectToList also removes those recipients before building. The 2803 and status methods build
 * the object as given. getFilePath supplies a dated receive directory under the Dir.DataFile root,
 * creating it when missing.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.xml.base.Content;
import com.briveren.xml.base.builder.BuildException;
import com.briveren.xml.base.header.Header;
import com.briveren.xml.base.header.Organization;
import com.briveren.xml.base.header.TraceHeader;
import com.briveren.xml.base.header.TraceHeaderList;
import com.briveren.xml.ed.Ed;
import com.briveren.xml.ed.builder.EdXmlBuilder;
import com.briveren.xml.ed.header.MessageHeader;
import com.briveren.xml.status.Status;
import com.briveren.xml.status.builder.StatusXmlBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public class PackingExchangeEdService {

	private static final Logger log = Logger.getLogger(PackingExchangeEdService.class.getName());

	/**
	 * Mutates ed in place, so the caller's object holds the extended trace list after the call.
	 */
	public String handlePacking102(Ed ed, String path) throws BuildException {
		log.info("Set TraceHeader begin...");
		Header header = ed.getHeader();
		TraceHeaderList traceHeaderList = header.getTraceHeaderList();
		if (traceHeaderList == null) {
			traceHeaderList = new TraceHeaderList();
		}
		List<TraceHeader> list = traceHeaderList.getTraceHeaders();
		// A null list is replaced with a new one so the add below always has a target;
		// setTraceHeaders below stores it on traceHeaderList either way.
		if (list == null) {
			list = new ArrayList<TraceHeader>();
		}
		TraceHeader newTraceHeader = new TraceHeader();
		// An unset ESB.SYSTEM.CODE property leaves the organ id null.
		newTraceHeader.setOrganId(System.getProperty("ESB.SYSTEM.CODE"));
		newTraceHeader.setTimestamp(new java.util.Date());
		list.add(newTraceHeader);

		log.info("header.getTraceHeaderList().getBussiness()***header.getTraceHeaderList().getBussiness(): "
				+ traceHeaderList.getBussiness());
		if (header.getTraceHeaderList() != null && header.getTraceHeaderList().getBussiness() != null) {
			traceHeaderList.setBussiness(header.getTraceHeaderList().getBussiness());

			System.out.println("Bussiness Info " + header.getTraceHeaderList().getBussiness().toString());
		}

		traceHeaderList.setTraceHeaders(list);
		header.setTraceHeaderList(traceHeaderList);
		ed.setHeader(header);

		// The builder writes under path; only the name of the content it returns is passed back to
		// the caller.
		Content content = EdXmlBuilder.build(ed, path);

		log.info("Packing ED is :" + ed.toString());
		String filename = content.getContent().getName();
		log.info("Packing ed sucessfully! File name is filename:" + filename);
		return filename;
	}

	/**
	 * Same as the other handlePacking102, but first drops every recipient whose organ id appears
	 * in rejectToList.
	 */
	public String handlePacking102(Ed ed, String[] rejectToList, String path) throws BuildException {
		log.info("Set TraceHeader begin...");
		Header header = ed.getHeader();
		MessageHeader messageHeader = (MessageHeader) ed.getHeader().getMessageHeader();
		// The size is re-read on each pass because removals shrink the list. For example, with
		// toes [A,B,C] and rejectToList [B,C], i=1 removes B and i falls back to 0. The next pass
		// finds C at index 1 and removes it, leaving [A].
		for (int i = 0; i < messageHeader.getToes().size(); i++) {
			Organization to = (Organization) messageHeader.getToes().get(i);
			boolean found = false;
			// The comparison is exact and case-sensitive; an empty rejectToList removes nothing.
			for (int id = 0; id < rejectToList.length; id++) {
				if (to.getOrganId().equals(rejectToList[id])) {
					found = true;
					break;
				}
			}
			if (found) {
				messageHeader.getToes().remove(i);
				// the next recipient has shifted into index i
				i--;
			}
		}
		header.setMessageHeader(messageHeader);
		TraceHeaderList traceHeaderList = header.getTraceHeaderList();
		if (traceHeaderList == null) {
			traceHeaderList = new TraceHeaderList();
		}
		List<TraceHeader> list = traceHeaderList.getTraceHeaders();
		if (list == null) {
			list = new ArrayList<TraceHeader>();
		}
		TraceHeader newTraceHeader = new TraceHeader();
		newTraceHeader.setOrganId(System.getProperty("ESB.SYSTEM.CODE"));
		newTraceHeader.setTimestamp(new java.util.Date());
		list.add(newTraceHeader);

		log.info("header.getTraceHeaderList().getBussiness()***header.getTraceHeaderList().getBussiness(): "
				+ traceHeaderList.getBussiness());
		if (header.getTraceHeaderList() != null && header.getTraceHeaderList().getBussiness() != null) {
			traceHeaderList.setBussiness(header.getTraceHeaderList().getBussiness());

			System.out.println("Bussiness Info " + header.getTraceHeaderList().getBussiness().toString());
		}

		traceHeaderList.setTraceHeaders(list);
		header.setTraceHeaderList(traceHeaderList);
		ed.setHeader(header);

		Content content = EdXmlBuilder.build(ed, path);

		log.info("Packing ED is :" + ed.toString());
		String filename = content.getContent().getName();
		log.info("Packing ed sucessfully! File name is filename:" + filename);
		return filename;
	}

	/**
	 * Builds with the other builder family as given; no trace header is added here.
	 */
	public String handlePacking2803(com.briveren.edxml.Ed ed, String path) throws com.briveren.edxml.builder.BuildException {

		log.info("Packing with Path is :" + path);
		com.briveren.edxml.Content conntent = com.briveren.edxml.builder.EdXmlBuilder.build(ed, path);
		log.info("Packing ED is :" + ed.toString());
		String filename = conntent.getContent().getName();
		log.info("Packing sucessfully! File name is filename:" + filename);
		System.out.println(filename);

		return filename;
	}

	/**
	 * The layout is root/receive/date/slotType. For example, root "/data" and slotType "edoc" give
	 * "/data/receive/D/edoc", where D is Dates.toUtcDate of the current time.
	 */
	public static String getFilePath(String slotType, String organCode) {
		// If Dir.DataFile is unset the root is null, and string concatenation makes the path start
		// with "null/".
		String rootFolder = System.getProperty("Dir.DataFile");
		log.info("rootFolder:" + rootFolder);
		System.out.println("rootFolder:" + rootFolder);
		Date date = new Date();
		String dateStr = Dates.toUtcDate(date);

		String path = rootFolder + "/" + "receive" + "/" + dateStr + "/" + slotType;
		System.out.println("path:" + path);
		log.info("path:" + path);

		File files = new File(path);
		// A failed mkdirs is only logged and the path is returned anyway, so callers learn of it
		// only when they write there.
		if (!files.exists()) {
			if (files.mkdirs()) {
				System.out.println("Multiple directories are created!");
				log.info("Multiple directories are created!");
			} else {
				System.out.println("Failed to create multiple directories!");
				log.info("Failed to create multiple directories!");
			}
		}
		return path;
	}

	/**
	 * Status objects are built as given, without any trace header change.
	 */
	public String handlePackingStatus102(Status status, String path) throws BuildException {

		log.info("Packing with Path is :" + path);

		Content conntent = StatusXmlBuilder.build(status, path);
		String filename = conntent.getContent().getName();
		log.info("Packing status sucessfully! File name is filename:" + filename);

		return filename;
	}

	/**
	 * Same as handlePackingStatus102, but with the other builder family's Status and builder.
	 */
	public String handlePackingStatus2803(com.briveren.edxml.Status status, String path)
			throws com.briveren.edxml.builder.BuildException {
		log.info("Packing with Path is :" + path);

		com.briveren.edxml.Content conntent = com.briveren.edxml.builder.StatusXmlBuilder.build(status, path);
		String filename = conntent.getContent().getName();

		log.info("Packing status sucessfully! File name is filename:" + filename);

		return filename;
	}

	/**
	 * Creates a fixed nested directory with the same create-and-log steps as getFilePath.
	 */
	public static void main(String args[]) {
		File files = new File("E:/test/test1/test2");
		if (!files.exists()) {
			if (files.mkdirs()) {
				System.out.println("Multiple directories are created!");
				log.info("Multiple directories are created!");
			} else {
				System.out.println("Failed to create multiple directories!");
				log.info("Failed to create multiple directories!");
			}
		}
	}

}
