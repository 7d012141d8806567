/*
 * Converts an EDXML message between two parallel object models: one under com.briveren.edxml, and
 * one split across com.briveren.xml.base and com.briveren.xml.ed. createEd2016 and createEd2013
 * are the entry points. Each builds a new header, hands the message header, signature and trace
 * list to per-part converters, and then maps every attachment. Those converters call smaller ones
 * in turn (organizations, codes, signer, key and reference data, business info), so conversion
 * walks the tree top-down and creates a new target object for each converted node. Strings, dates
 * and some lists are passed through unconverted. The class keeps no state apart from its logger,
 * so the methods can be called in any order.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.edxml.header.BussinessDocumentInfo;
import com.briveren.edxml.header.Code;
import com.briveren.edxml.header.OrganIdList;
import com.briveren.edxml.header.Organization;
import com.briveren.edxml.header.Receiver;
import com.briveren.edxml.header.ReceiverList;
import com.briveren.edxml.header.ReplacementInfo;
import com.briveren.edxml.header.ReplacementInfoList;
import com.briveren.edxml.header.SignReference;
import com.briveren.edxml.header.SignedInfo;
import com.briveren.edxml.header.StaffInfo;
import com.briveren.xml.base.attachment.Attachment;
import com.briveren.xml.base.header.Bussiness;
import com.briveren.xml.base.header.Header;
import com.briveren.xml.base.header.KeyInfo;
import com.briveren.xml.base.header.ResponseFor;
import com.briveren.xml.base.header.Signature;
import com.briveren.xml.base.header.SignerInfo;
import com.briveren.xml.base.header.TraceHeader;
import com.briveren.xml.base.header.TraceHeaderList;
import com.briveren.xml.base.header.X509Data;
import com.briveren.xml.ed.Ed;
import com.briveren.xml.ed.header.DocumentType;
import com.briveren.xml.ed.header.MessageHeader;
import com.briveren.xml.ed.header.OtherInfo;
import com.briveren.xml.ed.header.PromulgationInfo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Converts the EDXML document model between two class families. Methods ending in 2016 build
 * com.briveren.xml.base and com.briveren.xml.ed objects from com.briveren.edxml ones, and methods ending in
 * 2013 build the reverse. Every converter returns null for a null source, so an absent part stays
 * absent rather than becoming an empty object.
 */
class ExchangeDataUtils {

    /**
     * Shared by createEd2013, which logs the converted header, and by both message-header
     * converters, which log each responseFor entry they drop.
     */
    private static final Logger log = Logger.getLogger(ExchangeDataUtils.class.getName());

    /**
     * Builds a base-model Ed from an edxml Ed. The header is always a new object, so a source with
     * no header still yields an Ed whose header is present but empty. The attachment list is read
     * without a null check, so the source must supply a non-null list. Each element is cast to the
     * edxml Attachment type, and an element of another type throws ClassCastException out of this
     * method.
     */
    public static Ed createEd2016(com.briveren.edxml.Ed source) {
        if (source == null) {
            return null;
        }

        Header header = new Header();
        if (source.getHeader() != null) {
            // The message header is set only when the source has one. Signature and trace list are
            // set unconditionally, because their converters already turn a null part into null.
            if (source.getHeader().getMessageHeader() != null) {

                header.setMessageHeader(createMessageHeader2016(source.getHeader().getMessageHeader()));
            }

            header.setSignature(createSignature2016(source.getHeader().getSignature()));
            header.setTraceHeaderList(createTraceHeaderList2016(source.getHeader().getTraceHeaderList()));

        }
        // The result keeps the source's attachment order and count. A null source element becomes
        // a null entry, since createAttachment2016 returns null for it.
        List<com.briveren.xml.base.attachment.Attachment> atts = new ArrayList<com.briveren.xml.base.attachment.Attachment>();

        int size = source.getAttachments().size();
        for (int i = 0; i < size; i++) {
            atts.add(createAttachment2016((com.briveren.edxml.attachment.Attachment) source.getAttachments().get(i)));
        }

        return new Ed(header, atts);
    }

    /**
     * Builds an edxml Ed from a base-model Ed, mirroring createEd2016. Unlike that method, it
     * tolerates a null attachment list and passes an empty list to the Ed constructor instead. The
     * message header is cast to the xml.ed MessageHeader type, so a header of another subtype
     * throws ClassCastException before anything is returned.
     */
    public static com.briveren.edxml.Ed createEd2013(Ed source) {
        if (source == null) {
            return null;
        }

        com.briveren.edxml.header.Header header = new com.briveren.edxml.header.Header();
        if (source.getHeader() != null) {
            if (source.getHeader().getMessageHeader() != null) {

                header.setMessageHeader(createMessageHeader2013((MessageHeader) source.getHeader().getMessageHeader()));
            }

            header.setSignature(createSignature2013(source.getHeader().getSignature()));
            header.setTraceHeaderList(createTraceHeaderList2013(source.getHeader().getTraceHeaderList()));

        }

        List<com.briveren.edxml.attachment.Attachment> atts = new ArrayList<com.briveren.edxml.attachment.Attachment>();
        // size stays 0 when getAttachments() is null, so the loop is skipped and the target gets
        // an empty list rather than null.
        int size = 0;
        if (source.getAttachments() != null) {
            size = source.getAttachments().size();
        }
        for (int i = 0; i < size; i++) {
            atts.add(createAttachment2013((Attachment) source.getAttachments().get(i)));
        }

        // Writes the converted header's toString at INFO level on each call, after all header
        // parts have been set.
        log.info(header.toString());

        return new com.briveren.edxml.Ed(header, atts);

    }

    /**
     * Copies a message header from the xml.ed model into the edxml model. Nested parts go through
     * their own converters, while subject, content, due date, places, steering type and
     * application type are copied as the getters return them. getToes() must be non-null because
     * its size is read directly. Each recipient is cast and converted in order, and a null
     * recipient stays null in the new list.
     */
    public static com.briveren.edxml.header.MessageHeader createMessageHeader2013(MessageHeader source) {
        if (source == null) {
            return null;
        }

        com.briveren.edxml.header.MessageHeader target = new com.briveren.edxml.header.MessageHeader();

        target.setFrom(createOrganization2013(source.getFrom()));

        List<Organization> atts = new ArrayList<Organization>();

        int size = source.getToes().size();
        for (int i = 0; i < size; i++) {
            atts.add(createOrganization2013((com.briveren.xml.base.header.Organization) source.getToes().get(i)));
        }
        target.setToes(atts);
        target.setCode(createCode2013(source.getCode()));
        target.setPromulgationInfo(createPromulgationInfo2013(source.getPromulgationInfo()));
        target.setDocumentType(createDocumentType2013(source.getDocumentType()));
        target.setSubject(source.getSubject());
        target.setContent(source.getContent());
        target.setSignerInfo(createSignerInfo2013(source.getSignerInfo()));
        target.setDueDate(source.getDueDate());
        target.setToPlaces(source.getToPlaces());
        target.setOtherInfo(createOtherInfo2013(source.getOtherInfo()));
        // An exception thrown while converting one responseFor entry is logged and that entry is
        // skipped. The remaining entries, steeringType and applicationType below are still
        // copied.
        if (source.getResponseFor() != null) {
            for (int i = 0; i < source.getResponseFor().size(); i++) {
                try {
                    // A null source entry converts to null and is still passed to addResponseFor.
                    // The cast to the base ResponseFor sits inside the try, so a wrong element
                    // type is logged and skipped like any other failure.
                    target.addResponseFor(createResponseFor2013((ResponseFor) source.getResponseFor().get(i)));
                } catch (Exception ex) {
                    // i counts from zero, so the log message identifies which entry in the source
                    // list was dropped.
                    log.log(Level.WARNING, "Could not convert responseFor entry " + i, ex);
                }
            }
        }

        target.setSteeringType(source.getSteeringType());
        target.setApplicationType(source.getApplicationType());

        return target;
    }

    /**
     * Reverse of createMessageHeader2013, with the same field order and the same rules: getToes()
     * must be non-null, recipients keep their order, and optional parts become null when absent.
     */
    public static MessageHeader createMessageHeader2016(com.briveren.edxml.header.MessageHeader source) {
        if (source == null) {
            return null;
        }

        MessageHeader target = new MessageHeader();

        target.setFrom(createOrganization2016(source.getFrom()));

        List<com.briveren.xml.base.header.Organization> atts = new ArrayList<com.briveren.xml.base.header.Organization>();

        int size = source.getToes().size();
        for (int i = 0; i < size; i++) {
            atts.add(createOrganization2016((Organization) source.getToes().get(i)));
        }
        target.setToes(atts);
        target.setCode(createCode2016(source.getCode()));
        target.setPromulgationInfo(createPromulgationInfo2016(source.getPromulgationInfo()));
        target.setDocumentType(createDocumentType2016(source.getDocumentType()));
        target.setSubject(source.getSubject());
        target.setContent(source.getContent());
        target.setSignerInfo(createSignerInfo2016(source.getSignerInfo()));
        target.setDueDate(source.getDueDate());
        target.setToPlaces(source.getToPlaces());
        target.setOtherInfo(createOtherInfo2016(source.getOtherInfo()));
        // An exception while converting one responseFor entry is logged and that entry is
        // skipped. The remaining entries and the remaining fields below are still copied.
        if (source.getResponseFor() != null) {
            for (int i = 0; i < source.getResponseFor().size(); i++) {
                try {
                    // This resolves to the overload that takes an edxml ResponseFor, which catches
                    // a date ParseException itself. A badly formatted date therefore leaves only
                    // that entry's promulgation date unset and the entry is still added, while
                    // other exceptions reach the catch below and drop the entry.
                    target.addResponseFor(createResponseFor2016((com.briveren.edxml.header.ResponseFor) source.getResponseFor().get(i)));
                } catch (Exception ex) {
                    log.log(Level.WARNING, "Could not convert responseFor entry " + i, ex);
                }
            }
        }

        target.setSteeringType(source.getSteeringType());
        target.setApplicationType(source.getApplicationType());

        return target;
    }

    /**
     * Copies name, description, format, field name, MIME type and content into a new base-model
     * Attachment. The content is handed to the setter as the getter returns it, with no
     * transformation. The console line runs before the null check, so it is printed for null
     * sources as well.
     */
    public static Attachment createAttachment2016(com.briveren.edxml.attachment.Attachment source) {
        System.out.println("++++++++++++++ createAttachment2016: ${source}");
        if (source == null) {
            return null;
        }
        Attachment att = new Attachment();
        att.setName(source.getName());
        att.setDescription(source.getDescription());
        att.setFormat(source.getFormat());
        att.setFieldName(source.getFieldName());
        att.setMimeType(source.getMimeType());
        att.setContent(source.getContent());
        return att;
    }

    /**
     * Mirror of createAttachment2016. For a null source, the object allocated on the first line is
     * discarded and null is returned.
     */
    public static com.briveren.edxml.attachment.Attachment createAttachment2013(Attachment source) {
        com.briveren.edxml.attachment.Attachment att = new com.briveren.edxml.attachment.Attachment();
        if (source == null) {
            return null;
        }
        att.setName(source.getName());
        att.setDescription(source.getDescription());
        att.setFormat(source.getFormat());
        att.setFieldName(source.getFieldName());
        att.setMimeType(source.getMimeType());
        att.setContent(source.getContent());
        return att;
    }

    /**
     * Copies id and version, converts each trace header in order, and then converts the business
     * block. A null trace-header list yields an empty list rather than null, so a non-null
     * TraceHeaderList result always carries a list.
     */
    public static TraceHeaderList createTraceHeaderList2016(com.briveren.edxml.header.TraceHeaderList source) {
        if (source == null) {
            return null;
        }
        TraceHeaderList trl = new TraceHeaderList();
        trl.setId(source.getId());
        trl.setVersion(source.getVersion());
        List<TraceHeader> atts = new ArrayList<TraceHeader>();

        if (source.getTraceHeaders() != null) {

            int size = source.getTraceHeaders().size();
            for (int i = 0; i < size; i++) {
                atts.add(createTraceHeader2016((com.briveren.edxml.header.TraceHeader) source.getTraceHeaders().get(i)));
            }
        }
        // The business block may come back null when the source has none; it is set either way.
        trl.setBussiness(createBussiness2016(source.getBussiness()));
        trl.setTraceHeaders(atts);
        return trl;
    }

    /**
     * Mirror of createTraceHeaderList2016, including turning a null trace-header list into an
     * empty one. The business block is converted through createBussiness2013.
     */
    public static com.briveren.edxml.header.TraceHeaderList createTraceHeaderList2013(TraceHeaderList source) {
        if (source == null) {
            return null;
        }
        com.briveren.edxml.header.TraceHeaderList trl = new com.briveren.edxml.header.TraceHeaderList();
        trl.setId(source.getId());
        trl.setVersion(source.getVersion());
        List<com.briveren.edxml.header.TraceHeader> atts = new ArrayList<com.briveren.edxml.header.TraceHeader>();

        if (source.getTraceHeaders() != null) {

            int size = source.getTraceHeaders().size();
            for (int i = 0; i < size; i++) {
                atts.add(createTraceHeader2013((TraceHeader) source.getTraceHeaders().get(i)));
            }
        }
        trl.setBussiness(createBussiness2013(source.getBussiness()));
        trl.setTraceHeaders(atts);
        return trl;
    }

    /**
     * Only the organ id and timestamp exist on a trace header here. Both are copied as returned,
     * so the timestamp keeps its value and type with no reformatting.
     */
    public static TraceHeader createTraceHeader2016(com.briveren.edxml.header.TraceHeader source) {
        if (source == null) {
            return null;
        }
        TraceHeader trh = new TraceHeader();
        trh.setOrganId(source.getOrganId());
        trh.setTimestamp(source.getTimestamp());
        return trh;
    }

    /**
     * Mirror of createTraceHeader2016: the organ id and timestamp are copied unchanged.
     */
    public static com.briveren.edxml.header.TraceHeader createTraceHeader2013(TraceHeader source) {
        if (source == null) {
            return null;
        }
        com.briveren.edxml.header.TraceHeader trh = new com.briveren.edxml.header.TraceHeader();
        trh.setOrganId(source.getOrganId());
        trh.setTimestamp(source.getTimestamp());
        return trh;
    }

    /**
     * Copies the four scalar fields, then rebuilds three nested collections: document info with
     * its receiver lists and receivers, replacement info with organ-id lists, and staff info. Each
     * collection is set on the target only when the source collection is non-null, so an absent
     * collection stays unset.
     */
    public static Bussiness createBussiness2016(com.briveren.edxml.header.Bussiness source) {
        if (source == null) {
            return null;
        }
        Bussiness bussiness = new Bussiness();

        bussiness.setBussinessDocReason(source.getBussinessDocReason());
        bussiness.setBussinessDocType(source.getBussinessDocType());
        bussiness.setDocumentId(source.getDocumentId());
        bussiness.setPaper(source.getPaper());

        List<BussinessDocumentInfo> bussDocInfo = source.getBussinessDocumentInfo();
        if (bussDocInfo != null) {
            ArrayList<com.briveren.xml.base.header.BussinessDocumentInfo> bussDocInfo1 = new ArrayList<com.briveren.xml.base.header.BussinessDocumentInfo>(bussDocInfo.size());
            for (int i = 0; i < bussDocInfo.size(); i++) {
                // Each document-info entry is rebuilt. documentInfo and documentReceiver are
                // copied as-is, while the receiver lists go through the nested loops below. A null
                // entry in bussDocInfo throws NullPointerException here.
                com.briveren.xml.base.header.BussinessDocumentInfo b = new com.briveren.xml.base.header.BussinessDocumentInfo();
                b.setdocumentInfo(bussDocInfo.get(i).getdocumentInfo());
                b.setdocumentReceiver(bussDocInfo.get(i).getdocumentReceiver());

                List<com.briveren.edxml.header.ReceiverList> receiverList = bussDocInfo.get(i).getreceiverList();
                if (receiverList != null) {
                    ArrayList<com.briveren.xml.base.header.ReceiverList> receiverList1 = new ArrayList<com.briveren.xml.base.header.ReceiverList>(receiverList.size());
                    for (int j = 0; j < receiverList.size(); j++) {

                        com.briveren.edxml.header.ReceiverList rList = receiverList.get(j);
                        // A receiver list whose receiver collection is null is still added, but
                        // setReceiver is never called on it. The target therefore has as many
                        // receiver lists as the source.
                        com.briveren.xml.base.header.ReceiverList rListNew = new com.briveren.xml.base.header.ReceiverList();
                        List<Receiver> r = rList.getreceiver();
                        if (r != null) {
                            ArrayList<com.briveren.xml.base.header.Receiver> rNew = new ArrayList<com.briveren.xml.base.header.Receiver>(r.size());
                            for (int k = 0; k < r.size(); k++) {
                                com.briveren.edxml.header.Receiver receiver = r.get(k);
                                com.briveren.xml.base.header.Receiver receiverNew = new com.briveren.xml.base.header.Receiver();
                                // Both receiver-type accessors, getReceiverType and
                                // getreceiverType, are copied. The two models treat them as
                                // separate properties, and dropping either would lose its value.
                                receiverNew.setOrganId(receiver.getOrganId());
                                receiverNew.setReceiverType(receiver.getReceiverType());
                                receiverNew.setreceiverType(receiver.getreceiverType());
                                rNew.add(receiverNew);
                            }

                            rListNew.setReceiver(rNew);
                        }
                        receiverList1.add(rListNew);
                    }
                    b.setreceiverList(receiverList1);

                }
                bussDocInfo1.add(b);
                // The setter sits inside the loop, so it runs once per entry with the same growing
                // list. An empty source list therefore never calls it, leaving the target's
                // document info unset rather than empty. A source of three entries ends with all
                // three, because the last call sees the full list.
                bussiness.setBussinessDocumentInfo(bussDocInfo1);
            }
        }

            // Replacement and staff info are converted independently of the bussinessDocumentInfo
            // list, so a null document-info list leaves them intact.
            List<com.briveren.edxml.header.ReplacementInfoList> rList = source.getReplacementInfoList();
            if (rList != null) {
                ArrayList<com.briveren.xml.base.header.ReplacementInfoList> rListNew = new ArrayList<com.briveren.xml.base.header.ReplacementInfoList>(rList.size());
                for (int i = 0; i < rList.size(); i++) {
                    List<com.briveren.edxml.header.ReplacementInfo> rInfoList = rList.get(i).getReplacementInfo();
                    com.briveren.xml.base.header.ReplacementInfoList rListNew1 = new com.briveren.xml.base.header.ReplacementInfoList();
                    // getReplacementInfo() of each list and getOrganIdList() of each entry are
                    // dereferenced without checks, so the source must supply both. Only the organ
                    // id of each OrganIdList is carried across.
                    for (int j = 0; j < rInfoList.size(); j++) {
                        String docId = rInfoList.get(j).getDocumentId();
                        OrganIdList organList = rInfoList.get(j).getOrganIdList();
                        com.briveren.xml.base.header.OrganIdList organListNew = new com.briveren.xml.base.header.OrganIdList();
                        organListNew.setOrganId(organList.getOrganId());
                        com.briveren.xml.base.header.ReplacementInfo replacementInfo = new com.briveren.xml.base.header.ReplacementInfo();
                        replacementInfo.setDocumentId(docId);
                        replacementInfo.setOrganIdList(organListNew);
                        rListNew1.addReplacementInfo(replacementInfo);
                    }
                    // Each replacement list is added even when it has no entries, so list count
                    // and order match the source.
                    rListNew.add(rListNew1);
                }

                bussiness.setReplacementInfoList(rListNew);

            }

            List<com.briveren.edxml.header.StaffInfo> rStaffInfoList = source.getStaffInfo();

            if (rStaffInfoList != null) {
                ArrayList<com.briveren.xml.base.header.StaffInfo> rStaffInfoListNew = new ArrayList<com.briveren.xml.base.header.StaffInfo>(rStaffInfoList.size());
                for (int i = 0; i < rStaffInfoList.size(); i++) {
                    com.briveren.edxml.header.StaffInfo staffInfo = rStaffInfoList.get(i);
                    // Built through the six-argument constructor in department, staff,
                    // departmentId, staffId, email, mobile order. This is the same order
                    // createStaffInfo2016 uses, and both models must keep it for values to land in
                    // the right fields.
                    com.briveren.xml.base.header.StaffInfo staffInfoNew = new com.briveren.xml.base.header.StaffInfo(
                            staffInfo.getDepartment(), staffInfo.getStaff(), staffInfo.getDepartmentId(),
                            staffInfo.getStaffId(), staffInfo.getEmail(), staffInfo.getMobile());
                    rStaffInfoListNew.add(staffInfoNew);
                }

                bussiness.setStaffInfo(rStaffInfoListNew);
            }
        return bussiness;
    }

    /**
     * Mirror of createBussiness2016, with the same null rules and list handling. In addition, it
     * prints each receiver list's size and each receiver's organ id to standard output while
     * converting.
     */
    public static com.briveren.edxml.header.Bussiness createBussiness2013(Bussiness source) {
        if (source == null) {
            return null;
        }
        com.briveren.edxml.header.Bussiness bussiness = new com.briveren.edxml.header.Bussiness();

        bussiness.setBussinessDocReason(source.getBussinessDocReason());
        bussiness.setBussinessDocType(source.getBussinessDocType());
        bussiness.setDocumentId(source.getDocumentId());
        bussiness.setPaper(source.getPaper());

        List<com.briveren.xml.base.header.BussinessDocumentInfo> bussDocInfo = source.getBussinessDocumentInfo();
        if (bussDocInfo != null) {
            ArrayList<BussinessDocumentInfo> bussDocInfo1 = new ArrayList<BussinessDocumentInfo>(bussDocInfo.size());
            for (int i = 0; i < bussDocInfo.size(); i++) {
                BussinessDocumentInfo b = new BussinessDocumentInfo();
                b.setdocumentInfo(bussDocInfo.get(i).getdocumentInfo());
                b.setdocumentReceiver(bussDocInfo.get(i).getdocumentReceiver());

                List<com.briveren.xml.base.header.ReceiverList> receiverList = bussDocInfo.get(i).getreceiverList();
                if (receiverList != null) {
                    System.out.println("size " + receiverList.size());
                    ArrayList<ReceiverList> receiverList1 = new ArrayList<ReceiverList>(receiverList.size());
                    for (int j = 0; j < receiverList.size(); j++) {

                        com.briveren.xml.base.header.ReceiverList rList = receiverList.get(j);
                        ReceiverList rListNew = new ReceiverList();
                        List<com.briveren.xml.base.header.Receiver> r = rList.getreceiver();
                        if (r != null) {
                            ArrayList<Receiver> rNew = new ArrayList<Receiver>(r.size());
                            for (int k = 0; k < r.size(); k++) {
                                com.briveren.xml.base.header.Receiver receiver = r.get(k);
                                System.out.println(receiver.getOrganId());
                                Receiver receiverNew = new Receiver();
                                receiverNew.setOrganId(receiver.getOrganId());
                                receiverNew.setReceiverType(receiver.getReceiverType());
                                receiverNew.setreceiverType(receiver.getreceiverType());
                                rNew.add(receiverNew);
                            }
                            rListNew.setReceiver(rNew);

                        }
                        receiverList1.add(rListNew);
                    }

                    b.setreceiverList(receiverList1);

                }
                bussDocInfo1.add(b);
                // As in createBussiness2016, the setter runs per iteration, so an empty source
                // list leaves the target's document info unset.
                bussiness.setBussinessDocumentInfo(bussDocInfo1);
            }
        }

            // Converted whether or not bussinessDocumentInfo is null, as in createBussiness2016.
            List<com.briveren.xml.base.header.ReplacementInfoList> rList = source.getReplacementInfoList();
            if (rList != null) {
                ArrayList<ReplacementInfoList> rListNew = new ArrayList<ReplacementInfoList>(rList.size());
                for (int i = 0; i < rList.size(); i++) {
                    List<com.briveren.xml.base.header.ReplacementInfo> rInfoList = rList.get(i).getReplacementInfo();
                    ReplacementInfoList rListNew1 = new ReplacementInfoList();
                    // Each base ReplacementInfoList must have a non-null entry list, and each
                    // entry a non-null OrganIdList. Both are read without checks.
                    for (int j = 0; j < rInfoList.size(); j++) {
                        String docId = rInfoList.get(j).getDocumentId();
                        com.briveren.xml.base.header.OrganIdList organList = rInfoList.get(j).getOrganIdList();
                        OrganIdList organListNew = new OrganIdList();
                        organListNew.setOrganId(organList.getOrganId());
                        ReplacementInfo replacementInfo = new ReplacementInfo();
                        replacementInfo.setDocumentId(docId);
                        replacementInfo.setOrganIdList(organListNew);
                        rListNew1.addReplacementInfo(replacementInfo);
                    }
                    rListNew.add(rListNew1);
                }

                bussiness.setReplacementInfoList(rListNew);

            }

            List<com.briveren.xml.base.header.StaffInfo> rStaffInfoList = source.getStaffInfo();

            if (rStaffInfoList != null) {
                ArrayList<StaffInfo> rStaffInfoListNew = new ArrayList<StaffInfo>(rStaffInfoList.size());
                for (int i = 0; i < rStaffInfoList.size(); i++) {
                    com.briveren.xml.base.header.StaffInfo staffInfo = rStaffInfoList.get(i);
                    // Uses the same constructor argument order as createStaffInfo2013, so a
                    // reordered constructor in either model would silently swap fields.
                    StaffInfo staffInfoNew = new StaffInfo(
                            staffInfo.getDepartment(), staffInfo.getStaff(), staffInfo.getDepartmentId(),
                            staffInfo.getStaffId(), staffInfo.getEmail(), staffInfo.getMobile());
                    rStaffInfoListNew.add(staffInfoNew);
                }

                bussiness.setStaffInfo(rStaffInfoListNew);
            }
        return bussiness;
    }

    /**
     * The key info and signed info go through their converters and become null when absent. The
     * signature value is copied as returned.
     */
    public static Signature createSignature2016(com.briveren.edxml.header.Signature source) {
        if (source == null) {
            return null;
        }
        Signature sgn = new Signature();
        sgn.setKeyInfo(createKeyInfo2016(source.getKeyInfo()));
        sgn.setSignatureValue(source.getSignatureValue());
        sgn.setSignedInfo(createSignSignedInfo2016(source.getSignedInfo()));
        return sgn;
    }

    /**
     * Mirror of createSignature2016: each part is converted back through its 2013 converter.
     */
    public static com.briveren.edxml.header.Signature createSignature2013(Signature source) {
        if (source == null) {
            return null;
        }
        com.briveren.edxml.header.Signature sgn = new com.briveren.edxml.header.Signature();
        sgn.setKeyInfo(createKeyInfo2013(source.getKeyInfo()));
        sgn.setSignatureValue(source.getSignatureValue());
        sgn.setSignedInfo(createSignSignedInfo2013(source.getSignedInfo()));
        return sgn;
    }

    /**
     * Only the X509 data is carried into the new KeyInfo.
     */
    public static KeyInfo createKeyInfo2016(com.briveren.edxml.header.KeyInfo source) {
        if (source == null) {
            return null;
        }
        KeyInfo keyinfo = new KeyInfo();
        keyinfo.setX509Data(createX509Data2016(source.getX509Data()));
        return keyinfo;
    }

    /**
     * Mirror of createKeyInfo2016: only the X509 data is converted back.
     */
    public static com.briveren.edxml.header.KeyInfo createKeyInfo2013(KeyInfo source) {
        if (source == null) {
            return null;
        }
        com.briveren.edxml.header.KeyInfo keyinfo = new com.briveren.edxml.header.KeyInfo();
        keyinfo.setX509Data(createX509Data2013(source.getX509Data()));
        return keyinfo;
    }

    /**
     * The certificate and subject name are copied as returned, with no parsing or re-encoding.
     */
    public static X509Data createX509Data2016(com.briveren.edxml.header.X509Data source) {
        if (source == null) {
            return null;
        }
        X509Data data = new X509Data();
        data.setX509Certificate(source.getX509Certificate());
        data.setX509SubjectName(source.getX509SubjectName());
        return data;
    }

    /**
     * Mirror of createX509Data2016.
     */
    public static com.briveren.edxml.header.X509Data createX509Data2013(X509Data source) {
        if (source == null) {
            return null;
        }
        com.briveren.edxml.header.X509Data data = new com.briveren.edxml.header.X509Data();
        data.setX509Certificate(source.getX509Certificate());
        data.setX509SubjectName(source.getX509SubjectName());
        return data;
    }

    /**
     * Builds an edxml SignedInfo from a base one. The canonicalization and signature methods are
     * copied, and each reference is converted in order. getReference() must be non-null because
     * its size is read before the loop.
     */
    public static SignedInfo createSignSignedInfo2013(com.briveren.xml.base.header.SignedInfo source) {
        if (source == null) {
            return null;
        }

        SignedInfo signinfo = new SignedInfo();
        signinfo.setCanonicalizationMethod(source.getCanonicalizationMethod());
        signinfo.setSignatureMethod(source.getSignatureMethod());
        int size = source.getReference().size();

        List<SignReference> atts = new ArrayList<SignReference>();

        for (int i = 0; i < size; i++) {
            // Each element is cast to the base SignReference, so an element of another type throws
            // ClassCastException. A null element becomes a null entry.
            atts.add(createSignReference2013((com.briveren.xml.base.header.SignReference) source.getReference().get(i)));
        }
        signinfo.setReference(atts);

        return signinfo;
    }

    /**
     * Builds a base SignedInfo from an edxml one, under the same rules as
     * createSignSignedInfo2013: a non-null reference list is required, and the order is preserved.
     */
    public static com.briveren.xml.base.header.SignedInfo createSignSignedInfo2016(SignedInfo source) {
        if (source == null) {
            return null;
        }

        com.briveren.xml.base.header.SignedInfo signinfo = new com.briveren.xml.base.header.SignedInfo();
        signinfo.setCanonicalizationMethod(source.getCanonicalizationMethod());
        signinfo.setSignatureMethod(source.getSignatureMethod());
        int size = source.getReference().size();

        signinfo.getReference();

        List<com.briveren.xml.base.header.SignReference> atts = new ArrayList<com.briveren.xml.base.header.SignReference>();

        for (int i = 0; i < size; i++) {
            atts.add(createSignReference2016((SignReference) source.getReference().get(i)));
        }

        // The converted list replaces the target's references as a whole.
        signinfo.setReference(atts);

        return signinfo;
    }

    /**
     * The digest method, digest value, URI and transforms are copied as returned. The transforms
     * are not converted element by element, so both models accept the same value for them.
     */
    public static com.briveren.xml.base.header.SignReference createSignReference2016(SignReference source) {
        if (source == null) {
            return null;
        }

        com.briveren.xml.base.header.SignReference srf = new com.briveren.xml.base.header.SignReference();
        srf.setDigestMethod(source.getDigestMethod());
        srf.setDigestValue(source.getDigestValue());
        srf.setURI(source.getURI());
        srf.setTransforms(source.getTransforms());
        return srf;
    }

    /**
     * Mirror of createSignReference2016, with the four fields copied straight across.
     */
    public static SignReference createSignReference2013(com.briveren.xml.base.header.SignReference source) {
        if (source == null) {
            return null;
        }

        SignReference srf = new SignReference();
        srf.setDigestMethod(source.getDigestMethod());
        srf.setDigestValue(source.getDigestValue());
        srf.setURI(source.getURI());
        srf.setTransforms(source.getTransforms());
        return srf;
    }

    /**
     * Parses the edxml string date with Dates.parse and the pattern dd/MM/yyyy. On ParseException
     * the stack trace goes to standard error, and the promulgation date stays unset, while code
     * and organ id are still returned.
     */
    public static ResponseFor createResponseFor2016(com.briveren.edxml.header.ResponseFor source) {
        if (source == null) {
            return null;
        }

        ResponseFor rspf = new ResponseFor();
        rspf.setCode(source.getCode());
        rspf.setOrganId(source.getOrganId());
        try {
            rspf.setPromulgationDate(Dates.parse(source.getPromulgationDate(), "dd/MM/yyyy"));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return rspf;
    }

    /**
     * Formats the base model's promulgation date into the edxml field with Dates.shortDate. No
     * exception is caught here, so a failure propagates; in createMessageHeader2013 that drops the
     * whole entry.
     */
    public static com.briveren.edxml.header.ResponseFor createResponseFor2013(ResponseFor source) {
        if (source == null) {
            return null;
        }

        com.briveren.edxml.header.ResponseFor rspf = new com.briveren.edxml.header.ResponseFor();
        rspf.setCode(source.getCode());
        rspf.setOrganId(source.getOrganId());
        rspf.setPromulgationDate(Dates.shortDate(source.getPromulgationDate()));

        return rspf;
    }

    /**
     * Overload of createResponseFor2016 chosen by argument type. It takes a base-model ResponseFor
     * and builds an edxml one, formatting the date with Dates.shortDate as createResponseFor2013
     * does.
     */
    public static com.briveren.edxml.header.ResponseFor createResponseFor2016(com.briveren.xml.base.header.ResponseFor source) {
        if (source == null) {
            return null;
        }
        com.briveren.edxml.header.ResponseFor rspf = new com.briveren.edxml.header.ResponseFor();
        rspf.setCode(source.getCode());
        rspf.setOrganId(source.getOrganId());
        rspf.setPromulgationDate(Dates.shortDate(source.getPromulgationDate()));
        return rspf;
    }

    /**
     * Converts a whole list while keeping its length and order. Each element is dereferenced
     * directly, so a null element throws NullPointerException rather than becoming null as with
     * the single-entry converter. A failure in Dates.shortDate also propagates and stops the whole
     * list.
     */
    public static List<com.briveren.edxml.header.ResponseFor> createListResponseFor2013(List<ResponseFor> source) {
        if (source == null) {
            return null;
        }

        ArrayList<com.briveren.edxml.header.ResponseFor> lrpsf = new ArrayList<com.briveren.edxml.header.ResponseFor>(source.size());

        for (int i = 0; i < source.size(); i++) {
            com.briveren.edxml.header.ResponseFor rspf = new com.briveren.edxml.header.ResponseFor();
            rspf.setCode(source.get(i).getCode());
            rspf.setOrganId(source.get(i).getOrganId());
            rspf.setPromulgationDate(Dates.shortDate(source.get(i).getPromulgationDate()));
            lrpsf.add(rspf);

        }

        return lrpsf;
    }

    /**
     * List form of the string-to-date conversion. Every element is still added, and each must be
     * non-null because it is dereferenced directly.
     */
    public static List<ResponseFor> createListResponseFor2016(List<com.briveren.edxml.header.ResponseFor> source) {
        if (source == null) {
            return null;
        }

        ArrayList<ResponseFor> lrpsf = new ArrayList<ResponseFor>(source.size());

        for (int i = 0; i < source.size(); i++) {
            ResponseFor rspf = new ResponseFor();
            rspf.setCode(source.get(i).getCode());
            rspf.setOrganId(source.get(i).getOrganId());

            // Catches any Exception here, not only ParseException, so a failing date leaves that
            // entry's date unset without stopping the rest of the list.
            try {
                rspf.setPromulgationDate(Dates.parse(source.get(i).getPromulgationDate(), "dd/MM/yyyy"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            lrpsf.add(rspf);

        }

        return lrpsf;
    }

    /**
     * Copies the scalar fields and hands appendixes, reference codes, reply-fors, sphere of
     * promulgation and typer notation to the setters as returned. No element-by-element conversion
     * happens, so both models accept those values unchanged. direction is read through
     * isDirection.
     */
    public static OtherInfo createOtherInfo2016(com.briveren.edxml.header.OtherInfo source) {
        if (source == null) {
            return null;
        }
        OtherInfo otherInfo = new OtherInfo();
        otherInfo.setAppendixes(source.getAppendixes());
        otherInfo.setDirection(source.isDirection());
        otherInfo.setPageAmount(source.getPageAmount());
        otherInfo.setPromulgationAmount(source.getPromulgationAmount());
        otherInfo.setPriority(source.getPriority());

        otherInfo.setReferenceCodes(source.getReferenceCodes());

        otherInfo.setReplyFors(source.getReplyFors());

        otherInfo.setSphereOfPromulgation(source.getSphereOfPromulgation());

        otherInfo.setTyperNotation(source.getTyperNotation());

        return otherInfo;
    }

    /**
     * Mirror of createOtherInfo2016, with the same fields passed across in the same order.
     */
    public static com.briveren.edxml.header.OtherInfo createOtherInfo2013(OtherInfo source) {
        if (source == null) {
            return null;
        }
        com.briveren.edxml.header.OtherInfo otherInfo = new com.briveren.edxml.header.OtherInfo();
        otherInfo.setAppendixes(source.getAppendixes());
        otherInfo.setDirection(source.isDirection());
        otherInfo.setPageAmount(source.getPageAmount());
        otherInfo.setPromulgationAmount(source.getPromulgationAmount());
        otherInfo.setPriority(source.getPriority());
        otherInfo.setReferenceCodes(source.getReferenceCodes());
        otherInfo.setReplyFors(source.getReplyFors());
        otherInfo.setSphereOfPromulgation(source.getSphereOfPromulgation());
        otherInfo.setTyperNotation(source.getTyperNotation());

        return otherInfo;
    }

    /**
     * Only competence, full name and position exist on the signer; all three are copied as
     * returned.
     */
    public static SignerInfo createSignerInfo2016(com.briveren.edxml.header.SignerInfo source) {
        if (source == null) {
            return null;
        }
        SignerInfo sgn = new SignerInfo();
        sgn.setCompetence(source.getCompetence());
        sgn.setFullName(source.getFullName());
        sgn.setPosition(source.getPosition());
        return sgn;
    }

    /**
     * Mirror of createSignerInfo2016.
     */
    public static com.briveren.edxml.header.SignerInfo createSignerInfo2013(SignerInfo source) {
        if (source == null) {
            return null;
        }
        com.briveren.edxml.header.SignerInfo sgn = new com.briveren.edxml.header.SignerInfo();
        sgn.setCompetence(source.getCompetence());
        sgn.setFullName(source.getFullName());
        sgn.setPosition(source.getPosition());
        return sgn;
    }

    /**
     * Copies type, typeDetail and typeName unchanged, so any code value in type keeps its meaning
     * only if both models share it.
     */
    public static DocumentType createDocumentType2016(com.briveren.edxml.header.DocumentType source) {
        if (source == null) {
            return null;
        }

        DocumentType target = new DocumentType();

        target.setType(source.getType());
        target.setTypeDetail(source.getTypeDetail());
        target.setTypeName(source.getTypeName());

        return target;
    }

    /**
     * Mirror of createDocumentType2016.
     */
    public static com.briveren.edxml.header.DocumentType createDocumentType2013(DocumentType source) {
        if (source == null) {
            return null;
        }

        com.briveren.edxml.header.DocumentType target = new com.briveren.edxml.header.DocumentType();

        target.setType(source.getType());
        target.setTypeDetail(source.getTypeDetail());
        target.setTypeName(source.getTypeName());

        return target;
    }

    /**
     * The place and date are passed straight through. Unlike ResponseFor, no Dates parsing or
     * formatting happens here, because both models accept the same date value.
     */
    public static PromulgationInfo createPromulgationInfo2016(com.briveren.edxml.header.PromulgationInfo source) {
        if (source == null) {
            return null;
        }

        PromulgationInfo target = new PromulgationInfo();

        target.setPlace(source.getPlace());
        target.setPromulgationDate(source.getPromulgationDate());

        return target;
    }

    /**
     * Mirror of createPromulgationInfo2016, with the date passed through unchanged.
     */
    public static com.briveren.edxml.header.PromulgationInfo createPromulgationInfo2013(PromulgationInfo source) {
        if (source == null) {
            return null;
        }

        com.briveren.edxml.header.PromulgationInfo target = new com.briveren.edxml.header.PromulgationInfo();

        target.setPlace(source.getPlace());
        target.setPromulgationDate(source.getPromulgationDate());

        return target;
    }

    /**
     * The parameter is written with its full name because the imported Code is the edxml one,
     * which is also the return type. Notation and number are copied unchanged.
     */
    public static Code createCode2013(com.briveren.xml.ed.header.Code source) {
        if (source == null) {
            return null;
        }

        Code code = new Code();

        code.setCodeNotation(source.getCodeNotation());
        code.setCodeNumber(source.getCodeNumber());

        return code;
    }

    /**
     * Mirror of createCode2013: the edxml Code becomes an xml.ed Code.
     */
    public static com.briveren.xml.ed.header.Code createCode2016(Code source) {
        if (source == null) {
            return null;
        }

        com.briveren.xml.ed.header.Code code = new com.briveren.xml.ed.header.Code();

        code.setCodeNotation(source.getCodeNotation());
        code.setCodeNumber(source.getCodeNumber());

        return code;
    }

    /**
     * Copies all eight organization fields, from organization-in-charge to organ id. The parameter
     * type is written in full because the imported Organization is the edxml one returned here.
     */
    public static Organization createOrganization2013(com.briveren.xml.base.header.Organization source) {
        if (source == null) {
            return null;
        }
        Organization target = new Organization();

        target.setOrganizationInCharge(source.getOrganizationInCharge());

        target.setOrganName(source.getOrganName());

        target.setOrganAdd(source.getOrganAdd());

        target.setEmail(source.getEmail());

        target.setTelephone(source.getTelephone());

        target.setFax(source.getFax());

        target.setWebsite(source.getWebsite());

        target.setOrganId(source.getOrganId());

        return target;
    }

    /**
     * Mirror of createOrganization2013, copying the same eight fields in the same order.
     */
    public static com.briveren.xml.base.header.Organization createOrganization2016(Organization source) {
        if (source == null) {
            return null;
        }
        com.briveren.xml.base.header.Organization target = new com.briveren.xml.base.header.Organization();

        target.setOrganizationInCharge(source.getOrganizationInCharge());

        target.setOrganName(source.getOrganName());

        target.setOrganAdd(source.getOrganAdd());

        target.setEmail(source.getEmail());

        target.setTelephone(source.getTelephone());

        target.setFax(source.getFax());

        target.setWebsite(source.getWebsite());

        target.setOrganId(source.getOrganId());

        return target;
    }

    /**
     * Single-entry form of the staff conversion done inline in createBussiness2016 and
     * createBussiness2013, using the same constructor argument order.
     */
    public static StaffInfo createStaffInfo2013(com.briveren.xml.base.header.StaffInfo source) {
        if (source == null) {
            return null;
        }
        return new StaffInfo(source.getDepartment(), source.getStaff(), source.getDepartmentId(), source.getStaffId(), source.getEmail(), source.getMobile());
    }

    /**
     * Mirror of createStaffInfo2013, building the base-model StaffInfo with the same argument
     * order.
     */
    public static com.briveren.xml.base.header.StaffInfo createStaffInfo2016(StaffInfo source) {
        if (source == null) {
            return null;
        }
        return new com.briveren.xml.base.header.StaffInfo(source.getDepartment(), source.getStaff(), source.getDepartmentId(), source.getStaffId(), source.getEmail(), source.getMobile());
    }

}
