/*
 * Converts an electronic document between the edxml model and the xml.ed/xml.base model by walking
 * the tree from the top down. The document header is split into message header, signature and
 * trace-header list, and each part goes to its own converter. Those converters then call smaller
 * ones for organizations, codes, signer, document type, promulgation and other info, response-for
 * entries, key info, X.509 data, signed info and references. All methods are static and use no
 * fields, so no state is shared between calls and they need no particular order. The one field
 * that changes form on the way is the response-for promulgation date, which is parsed from text or
 * formatted back to text.
 */
package com.briveren.esb.service.knobstick;

import com.briveren.edxml.header.Code;
import com.briveren.edxml.header.Organization;
import com.briveren.edxml.header.SignReference;
import com.briveren.edxml.header.SignedInfo;
import com.briveren.edxml.header.StaffInfo;
import com.briveren.xml.base.attachment.Attachment;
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

/**
 * Converts electronic-document objects between two models in both directions. Methods ending in
 * 2016 build the com.briveren.xml types from com.briveren.edxml ones, and methods ending in 2013 do the
 * reverse. Every converter returns null for a null source, so callers can pass optional parts
 * straight through.
 */
class ExchangeDataUtils2
{
    public static Ed createEd2016(com.briveren.edxml.Ed source){
        if (source==null) return null;
        
        // A new header is always built, even when the source has none, so the returned Ed then
        // carries an empty header rather than null.
        Header header = new Header();
        if (source.getHeader()!=null) {
            if (source.getHeader().getMessageHeader()!=null) {
                // The message header is converted only when present, while signature and trace
                // list go straight to converters that return null for a null input themselves.
                header.setMessageHeader(createMessageHeader2016(source.getHeader().getMessageHeader()));
            }
            header.setSignature(createSignature2016(source.getHeader().getSignature()));
            header.setTraceHeaderList(createTraceHeaderList2016(source.getHeader().getTraceHeaderList()));
        }
        List<Attachment> atts = new ArrayList<Attachment>();
        // Attachments are converted one by one in list order, each cast to the edxml Attachment
        // type; a null element becomes a null entry in the result because createAttachment2016
        // returns null for it.
        for(int i=0,size=source.getAttachments().size(); i<size; i++){
            atts.add(createAttachment2016((com.briveren.edxml.attachment.Attachment) source.getAttachments().get(i)));
        }
        return new Ed(header, atts);
    }
    
    public static com.briveren.edxml.Ed createEd2013(Ed source){
        if (source==null) return null;
        
        com.briveren.edxml.header.Header header = new com.briveren.edxml.header.Header();
        if (source.getHeader()!=null) {
            if (source.getHeader().getMessageHeader()!=null) {
                // The message header is cast to the xml.ed MessageHeader, so a header holding
                // another MessageHeader type would fail here with a ClassCastException.
                header.setMessageHeader(createMessageHeader2013((MessageHeader) source.getHeader().getMessageHeader()));
            }
            header.setSignature(createSignature2013(source.getHeader().getSignature()));
            header.setTraceHeaderList(createTraceHeaderList2013(source.getHeader().getTraceHeaderList()));
        }
        
        List<com.briveren.edxml.attachment.Attachment> atts = new ArrayList<com.briveren.edxml.attachment.Attachment>();
        // A null attachment list is treated like an empty one: size stays 0, the loop does not run
        // and the edxml Ed is built with an empty list.
        int size = 0;
        if(source.getAttachments() != null){
        	size = source.getAttachments().size();
        }
        for(int i = 0; i < size; i++){
            // Each attachment is cast to the xml.base Attachment and converted in place, so
            // positions match the source list.
            atts.add(createAttachment2013((Attachment) source.getAttachments().get(i)));
        }
        return new com.briveren.edxml.Ed(header, atts);
    }
    
    /**
     * Builds the edxml header field by field. Nested parts go through their 2013 converters, while
     * subject, content, due date, to-places, steering type and application type are handed over
     * exactly as the getters return them.
     */
    public static com.briveren.edxml.header.MessageHeader createMessageHeader2013(MessageHeader source) {
        if(source == null) return null;
        
        com.briveren.edxml.header.MessageHeader target = new com.briveren.edxml.header.MessageHeader();
        
        target.setFrom(createOrganization2013(source.getFrom()));
        
        List<Organization> atts = new ArrayList<Organization>();
        // Recipients keep their order; each one is cast to the xml.base Organization before
        // conversion, and a null recipient becomes a null entry.
        for(int i=0, size = source.getToes().size(); i<size; i++){
            atts.add(createOrganization2013((com.briveren.xml.base.header.Organization) source.getToes().get(i)));
        }
        target.setToes(atts);
		
        target.setCode(createCode2013(source.getCode()));
        
        target.setPromulgationInfo(createPromulgationInfo2013(source.getPromulgationInfo()));
        
        target.setDocumentType(createDocumentType2013(source.getDocumentType()));
        
        target.setSubject(source.getSubject());
        target.setContent(source.getContent());
        target.setSignerInfo(createSignerInfo2013(source.getSignerInfo()));
        
        // The due date is passed over unchanged; unlike the response-for dates, it is neither
        // parsed nor formatted.
        target.setDueDate(source.getDueDate());
        
        target.setToPlaces(source.getToPlaces());
        
        target.setOtherInfo(createOtherInfo2013(source.getOtherInfo()));
        // An exception while copying one response-for entry is caught and its stack trace printed;
        // that entry is skipped and the remaining entries and the rest of the header are still built.
        if (source.getResponseFor()!=null) {
            for(int i=0; i< source.getResponseFor().size(); i++) {
                try{
                    target.addResponseFor(createResponseFor2013((ResponseFor) source.getResponseFor().get(i)));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Steering and application type are set after the response-for loop, so they are still
        // filled in when some entries were skipped.
        target.setSteeringType(source.getSteeringType());
        target.setApplicationType(source.getApplicationType());
        return target;
    }
    
    /**
     * Mirror of createMessageHeader2013: the same fields in the same order, built into the xml.ed
     * MessageHeader through the 2016 converters.
     */
    public static MessageHeader createMessageHeader2016(com.briveren.edxml.header.MessageHeader source) {
        if(source == null) return null;
        
        MessageHeader target = new MessageHeader();
        
        target.setFrom(createOrganization2016(source.getFrom()));
        
        List<com.briveren.xml.base.header.Organization> atts = new ArrayList<com.briveren.xml.base.header.Organization>();
        for(int i=0, size = source.getToes().size(); i<size; i++){
            // Each recipient is cast to the edxml Organization and converted, keeping the list
            // order.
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
        
        // An exception while copying one response-for entry is caught and its stack trace printed;
        // that entry is skipped and the remaining entries and the rest of the header are still built.
        if (source.getResponseFor()!=null) {
            for(int i=0; i< source.getResponseFor().size(); i++) {
                try{
                    // The cast to the edxml ResponseFor makes Java choose the
                    // createResponseFor2016 overload that parses the date from text, not the one
                    // that takes an xml.base ResponseFor.
                    target.addResponseFor(createResponseFor2016((com.briveren.edxml.header.ResponseFor) source.getResponseFor().get(i)));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
        target.setSteeringType(source.getSteeringType());
        target.setApplicationType(source.getApplicationType());
        
        return target;
    }
    
    /**
     * Writes a trace line to standard output on every call, including null input, because the
     * print comes before the null check.
     */
    public static Attachment createAttachment2016(com.briveren.edxml.attachment.Attachment source){
    	System.out.println("++++++++++++++ createAttachment2016: ${source}");
        if(source == null) return null;
        Attachment att = new Attachment();
        att.setName(source.getName());
        att.setDescription(source.getDescription());
        att.setFormat(source.getFormat());
        att.setFieldName(source.getFieldName());
        att.setMimeType(source.getMimeType());
        // Name, description, format, field name, MIME type and content are the six fields carried
        // over; each is set as the getter returns it.
        att.setContent(source.getContent());
        
        return att;
    }
    
    /**
     * The target is created before the null check; for a null source it is dropped and null is
     * returned, so callers see the same null behaviour as the other converters.
     */
    public static com.briveren.edxml.attachment.Attachment createAttachment2013(Attachment source){
        com.briveren.edxml.attachment.Attachment att = new com.briveren.edxml.attachment.Attachment();
        if(source == null) return null;
        
        att.setName(source.getName());
        att.setDescription(source.getDescription());
        att.setFormat(source.getFormat());
        att.setFieldName(source.getFieldName());
        att.setMimeType(source.getMimeType());
        
        att.setContent(source.getContent());
        return att;
    }
    
    /**
     * Id and version are copied. A null trace-header collection in the source gives an empty list
     * in the result, not null, and each entry keeps its position.
     */
    public static TraceHeaderList createTraceHeaderList2016(com.briveren.edxml.header.TraceHeaderList source){
        if (source==null) return null;
        
        TraceHeaderList trl = new TraceHeaderList();
        trl.setId(source.getId());
        trl.setVersion(source.getVersion());
        
        List<TraceHeader> atts = new ArrayList<TraceHeader>();
        if (source.getTraceHeaders()!=null) {
            for(int i=0, size=source.getTraceHeaders().size(); i<size; i++){
                atts.add(createTraceHeader2016((com.briveren.edxml.header.TraceHeader) source.getTraceHeaders().get(i)));
            }
        }
        trl.setTraceHeaders(atts);
        return trl;
    }
    
    /**
     * Reverse of createTraceHeaderList2016, with the same empty-list behaviour for a missing
     * collection.
     */
    public static com.briveren.edxml.header.TraceHeaderList createTraceHeaderList2013(TraceHeaderList source){
        if (source==null) return null;
        
        com.briveren.edxml.header.TraceHeaderList trl = new com.briveren.edxml.header.TraceHeaderList();
        trl.setId(source.getId());
        trl.setVersion(source.getVersion());
        List<com.briveren.edxml.header.TraceHeader> atts = new ArrayList<com.briveren.edxml.header.TraceHeader>();
        if (source.getTraceHeaders()!=null) {
            for(int i=0, size=source.getTraceHeaders().size(); i<size; i++){
                atts.add(createTraceHeader2013((TraceHeader) source.getTraceHeaders().get(i)));
            }
        }
        trl.setTraceHeaders(atts);
        return trl;
    }
    
    /**
     * Only the organization id and the timestamp are carried over, both as the getters return
     * them.
     */
    public static TraceHeader createTraceHeader2016(com.briveren.edxml.header.TraceHeader source){
        if (source==null) return null;
        TraceHeader trh =new TraceHeader();
        trh.setOrganId(source.getOrganId());
        trh.setTimestamp(source.getTimestamp());
        return trh;
    }
    
    public static com.briveren.edxml.header.TraceHeader createTraceHeader2013(TraceHeader source){
        if (source==null) return null;
        com.briveren.edxml.header.TraceHeader trh =new com.briveren.edxml.header.TraceHeader();
        trh.setOrganId(source.getOrganId());
        trh.setTimestamp(source.getTimestamp());
        return trh;
    }
    
    /**
     * The signature value is passed over as it is, while key info and signed info go through their
     * converters, so either one is null in the result when it is absent in the source.
     */
    public static Signature createSignature2016(com.briveren.edxml.header.Signature source){
        if (source==null) return null;
        Signature sgn = new Signature();
        sgn.setKeyInfo(createKeyInfo2016(source.getKeyInfo()));
        sgn.setSignatureValue(source.getSignatureValue());
        sgn.setSignedInfo(createSignSignedInfo2016(source.getSignedInfo()));
        return sgn;
    }
    
    public static com.briveren.edxml.header.Signature createSignature2013(Signature source){
        if (source==null) return null;
        com.briveren.edxml.header.Signature sgn = new com.briveren.edxml.header.Signature();
        sgn.setKeyInfo(createKeyInfo2013(source.getKeyInfo()));
        sgn.setSignatureValue(source.getSignatureValue());
        sgn.setSignedInfo(createSignSignedInfo2013(source.getSignedInfo()));
        return sgn;
    }
    
    /**
     * Wraps the converted X.509 data in a new KeyInfo; a KeyInfo without X.509 data yields a
     * KeyInfo whose X.509 data is null.
     */
    public static KeyInfo createKeyInfo2016(com.briveren.edxml.header.KeyInfo source){
        if (source==null) return null;
        KeyInfo keyinfo = new KeyInfo();
        keyinfo.setX509Data(createX509Data2016(source.getX509Data()));
        return keyinfo;
    }
    
    public static com.briveren.edxml.header.KeyInfo createKeyInfo2013(KeyInfo source){
        if (source==null) return null;
        com.briveren.edxml.header.KeyInfo keyinfo = new com.briveren.edxml.header.KeyInfo();
        keyinfo.setX509Data(createX509Data2013(source.getX509Data()));
        return keyinfo;
    }
    
    /**
     * The certificate and subject name are copied without being read or checked.
     */
    public static X509Data createX509Data2016(com.briveren.edxml.header.X509Data source){
        if (source==null) return null;
        X509Data data = new X509Data();
        data.setX509Certificate(source.getX509Certificate());
        data.setX509SubjectName(source.getX509SubjectName());
        return data;
    }
    
    public static com.briveren.edxml.header.X509Data createX509Data2013(X509Data source){
        if (source==null) return null;
        com.briveren.edxml.header.X509Data data = new com.briveren.edxml.header.X509Data();
        data.setX509Certificate(source.getX509Certificate());
        data.setX509SubjectName(source.getX509SubjectName());
        return data;
    }
    
    /**
     * Builds the edxml SignedInfo from the xml.base one. Canonicalization and signature methods
     * are copied, and each reference is converted in order. The reference count is read once
     * before the loop, which then indexes the source list up to that count.
     */
    public static SignedInfo createSignSignedInfo2013(com.briveren.xml.base.header.SignedInfo source){
        if (source==null) return null;
        SignedInfo signinfo = new SignedInfo();
        signinfo.setCanonicalizationMethod(source.getCanonicalizationMethod());
        signinfo.setSignatureMethod(source.getSignatureMethod());
        int size = source.getReference().size();
        List<SignReference> atts = new ArrayList<SignReference>();
        for(int i=0; i<size; i++){
            atts.add(createSignReference2013((com.briveren.xml.base.header.SignReference) source.getReference().get(i)));
        }
        signinfo.setReference(atts);
        return signinfo;
    }
    
    /**
     * Reverse of createSignSignedInfo2013: the same two method fields, and each reference is
     * converted in order into an xml.base SignReference.
     */
    public static com.briveren.xml.base.header.SignedInfo createSignSignedInfo2016(SignedInfo source){
        if (source==null) return null;
        com.briveren.xml.base.header.SignedInfo signinfo = new com.briveren.xml.base.header.SignedInfo();
        signinfo.setCanonicalizationMethod(source.getCanonicalizationMethod());
        signinfo.setSignatureMethod(source.getSignatureMethod());
        int size = source.getReference().size();
        signinfo.getReference();
        List<com.briveren.xml.base.header.SignReference> atts = new ArrayList<com.briveren.xml.base.header.SignReference>();
        for(int i=0; i<size; i++){
            atts.add(createSignReference2016((SignReference) source.getReference().get(i)));
        }
        signinfo.setReference(atts);
        return signinfo;
    }
    
    /**
     * Digest method, digest value, URI and transforms are copied as they are; the transforms value
     * is set as its getter returns it.
     */
    public static com.briveren.xml.base.header.SignReference createSignReference2016(SignReference source){
        if (source==null) return null;
        com.briveren.xml.base.header.SignReference srf = new com.briveren.xml.base.header.SignReference();
        srf.setDigestMethod(source.getDigestMethod());
        srf.setDigestValue(source.getDigestValue());
        srf.setURI(source.getURI());
        srf.setTransforms(source.getTransforms());
        return srf;
    }
    
    /**
     * Same four fields as createSignReference2016, in the opposite direction.
     */
    public static SignReference createSignReference2013(com.briveren.xml.base.header.SignReference source){
        if (source==null) return null;
        SignReference srf = new SignReference();
        srf.setDigestMethod(source.getDigestMethod());
        srf.setDigestValue(source.getDigestValue());
        srf.setURI(source.getURI());
        srf.setTransforms(source.getTransforms());
        return srf;
    }
    
    /**
     * Takes an edxml entry, whose promulgation date is text, and builds the xml.base entry.
     */
    public static ResponseFor createResponseFor2016(com.briveren.edxml.header.ResponseFor source){
        if (source==null) return null;
        ResponseFor rspf = new ResponseFor();
        rspf.setCode(source.getCode());
        rspf.setOrganId(source.getOrganId());
        try{
        	// The text is parsed with the pattern dd/MM/yyyy, meaning day, month and four-digit
        	// year separated by slashes. On a ParseException the stack trace is printed and the
        	// date stays unset, but the entry is still returned with code and organ id. Any other
        	// exception from the parse reaches the caller, where createMessageHeader2016 catches
        	// it per entry.
        	rspf.setPromulgationDate(Dates.parse(source.getPromulgationDate(), "dd/MM/yyyy"));
        }catch(ParseException e){
        	e.printStackTrace();
        }
        return rspf;
    }
    
    /**
     * Formats the date back to text with Dates.shortDate. Nothing is caught here, so a failure
     * ends up in the per-entry catch of createMessageHeader2013.
     */
    public static com.briveren.edxml.header.ResponseFor createResponseFor2013(ResponseFor source){
        if (source==null) return null;
        com.briveren.edxml.header.ResponseFor rspf = new com.briveren.edxml.header.ResponseFor();
        rspf.setCode(source.getCode());
        rspf.setOrganId(source.getOrganId());
        rspf.setPromulgationDate(Dates.shortDate(source.getPromulgationDate()));
        return rspf;
    }
    
    /**
     * Overload taking an xml.base ResponseFor and building the edxml one in the same way as
     * createResponseFor2013; Java chooses between the two createResponseFor2016 methods by the
     * argument's static type.
     */
    public static com.briveren.edxml.header.ResponseFor createResponseFor2016(ResponseFor source){
        if (source==null) return null;
        com.briveren.edxml.header.ResponseFor rspf = new com.briveren.edxml.header.ResponseFor();
        rspf.setCode(source.getCode());
        rspf.setOrganId(source.getOrganId());
        rspf.setPromulgationDate(Dates.shortDate(source.getPromulgationDate()));
        return rspf;
    }
    
    /**
     * Builds each edxml entry inline instead of calling createResponseFor2013. The result is sized
     * to the source and keeps its order. Nothing is caught, so one failing date conversion ends
     * the whole call with that exception.
     */
    public static List<com.briveren.edxml.header.ResponseFor> createListResponseFor2013(List<ResponseFor> source){
        if (source==null) return null;
        ArrayList<com.briveren.edxml.header.ResponseFor> lrpsf = new ArrayList<com.briveren.edxml.header.ResponseFor>(source.size());
        for(int i=0; i< source.size(); i++){
            com.briveren.edxml.header.ResponseFor rspf = new com.briveren.edxml.header.ResponseFor();
            rspf.setCode(source.get(i).getCode());
            rspf.setOrganId(source.get(i).getOrganId());
            rspf.setPromulgationDate(Dates.shortDate(source.get(i).getPromulgationDate()));
            lrpsf.add(rspf);
        }
        return lrpsf;
    }
    
    /**
     * Parses each date with the same dd/MM/yyyy pattern as createResponseFor2016.
     */
    public static List<ResponseFor> createListResponseFor2016(List<com.briveren.edxml.header.ResponseFor> source){
        if (source==null) return null;
        ArrayList<ResponseFor> lrpsf = new ArrayList<ResponseFor>(source.size());
        for(int i=0; i< source.size(); i++){
            ResponseFor rspf = new ResponseFor();
            
            rspf.setCode(source.get(i).getCode());
            rspf.setOrganId(source.get(i).getOrganId());
            
            try {
                // Any Exception is caught here, not only ParseException, so an entry whose date
                // fails to parse is still added with code and organ id and no date set.
                rspf.setPromulgationDate(Dates.parse(source.get(i).getPromulgationDate(), "dd/MM/yyyy"));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            
            lrpsf.add(rspf);
        }
        return lrpsf;
    }
    
    /**
     * Copies the nine OtherInfo fields without converting them; direction is read through
     * isDirection, and appendixes, reference codes and reply-fors are set as their getters return
     * them.
     */
    public static OtherInfo createOtherInfo2016(com.briveren.edxml.header.OtherInfo source){
        if(source == null) return null;
        OtherInfo otherInfo= new OtherInfo();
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
     * Reverse of createOtherInfo2016, covering the same nine fields.
     */
    public static com.briveren.edxml.header.OtherInfo createOtherInfo2013(OtherInfo source){
        if(source == null) return null;
        com.briveren.edxml.header.OtherInfo otherInfo= new com.briveren.edxml.header.OtherInfo();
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
     * Competence, full name and position are the three fields carried over.
     */
    public static SignerInfo createSignerInfo2016(com.briveren.edxml.header.SignerInfo source){
        if(source == null) return null;
        SignerInfo sgn= new SignerInfo();
        sgn.setCompetence(source.getCompetence());
        sgn.setFullName(source.getFullName());
        sgn.setPosition(source.getPosition());
        return sgn;
    }
    
    public static com.briveren.edxml.header.SignerInfo createSignerInfo2013(SignerInfo source){
        if(source == null) return null;
        com.briveren.edxml.header.SignerInfo sgn= new com.briveren.edxml.header.SignerInfo();
        sgn.setCompetence(source.getCompetence());
        sgn.setFullName(source.getFullName());
        sgn.setPosition(source.getPosition());
        return sgn;
    }
    
    /**
     * Type, type detail and type name are copied as they are.
     */
    public static DocumentType createDocumentType2016(com.briveren.edxml.header.DocumentType source){
        if(source == null) return null;
        
        DocumentType target = new DocumentType();
        
        target.setType(source.getType());
        target.setTypeDetail(source.getTypeDetail());
        target.setTypeName(source.getTypeName());
        
        return target;
    }
    
    public static com.briveren.edxml.header.DocumentType createDocumentType2013(DocumentType source){
        if(source == null) return null;
        
        com.briveren.edxml.header.DocumentType target = new com.briveren.edxml.header.DocumentType();
        
        target.setType(source.getType());
        target.setTypeDetail(source.getTypeDetail());
        target.setTypeName(source.getTypeName());
        
        return target;
    }
    
    /**
     * Place and promulgation date are copied as they are; this date keeps its form, unlike the
     * response-for dates.
     */
    public static PromulgationInfo createPromulgationInfo2016(com.briveren.edxml.header.PromulgationInfo source){
        if(source == null) return null;
        
        PromulgationInfo target = new PromulgationInfo();
        
        target.setPlace(source.getPlace());
        target.setPromulgationDate(source.getPromulgationDate());
        
        return target;
    }
    
    public static com.briveren.edxml.header.PromulgationInfo createPromulgationInfo2013(PromulgationInfo source){
        if(source == null) return null;
        
        com.briveren.edxml.header.PromulgationInfo target = new com.briveren.edxml.header.PromulgationInfo();
        
        target.setPlace(source.getPlace());
        target.setPromulgationDate(source.getPromulgationDate());
        
        return target;
    }
    
    /**
     * The source is the xml.ed Code, and code notation and number are copied into the edxml Code.
     */
    public static Code createCode2013(com.briveren.xml.ed.header.Code source){
        if (source==null) return null;
        Code code = new Code();
        code.setCodeNotation(source.getCodeNotation());
        code.setCodeNumber(source.getCodeNumber());
        return code;
    }
    
    public static com.briveren.xml.ed.header.Code createCode2016(Code source){
        if (source==null) return null;
        com.briveren.xml.ed.header.Code code = new com.briveren.xml.ed.header.Code();
        code.setCodeNotation(source.getCodeNotation());
        code.setCodeNumber(source.getCodeNumber());
        return code;
    }
    
    /**
     * Copies the eight organization fields; the message-header converters use it for the sender
     * and for each recipient.
     */
    public static Organization createOrganization2013(com.briveren.xml.base.header.Organization source){
        if(source == null) return null;
        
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
    
    public static com.briveren.xml.base.header.Organization createOrganization2016(Organization source){
        if(source == null) return null;
        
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
    
    public static StaffInfo createStaffInfo2013(com.briveren.xml.base.header.StaffInfo source){
        if(source == null) return null;
        // Department, staff, department id, staff id, email and mobile are passed to the
        // constructor by position, so this order must match the constructor's parameter order or
        // values end up in the wrong fields.
        return new StaffInfo(source.getDepartment(),source.getStaff(),source.getDepartmentId(),source.getStaffId(), source.getEmail(), source.getMobile());
    }
    
    public static com.briveren.xml.base.header.StaffInfo createStaffInfo2016(StaffInfo source){
        if(source == null) return null;
        // Same six values in the same positional order, built into the xml.base StaffInfo.
        return new com.briveren.xml.base.header.StaffInfo(source.getDepartment(),source.getStaff(),source.getDepartmentId(),source.getStaffId(), source.getEmail(), source.getMobile());
    }
}
