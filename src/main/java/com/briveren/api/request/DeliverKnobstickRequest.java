/*
 * Builds a signed POST that delivers one knobstick to a list of agency codes. The knobstick id
 * goes into the resource path, and getAgenciesStream can render a list of agencies as a UTF-8 XML
 * body. The constructor signs the request before any body or agency list is attached.
 */
package com.briveren.api.request;

import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.api.utils.UniqueKeys;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DeliverKnobstickRequest extends ApiServiceRequest {

    private String knobstickId;
    /**
     * A list owned by the request. setAgencies copies into it instead of keeping the caller's
     * list.
     */
    private List<String> agencies = new LinkedList<String>();

    public DeliverKnobstickRequest(String knobstickId) {
        this.knobstickId = knobstickId;

        buildParameters();
        setHttpMethod("POST");
        setResourcePath("/knobstick-service/" + knobstickId + "/deliver-knobstick-by-center.xml");
        buildHeaders();
    }

    public String getKnobstickId() {
        return knobstickId;
    }

    /**
     * Updates only the field. The path and signature keep the constructor's id until the path is
     * reset and the headers are rebuilt.
     */
    public void setKnobstickId(String knobstickId) {
        this.knobstickId = knobstickId;
    }

    public DeliverKnobstickRequest withKnobstickId(String knobstickId) {
        setKnobstickId(knobstickId);
        return this;
    }

    public List<String> getAgencies() {
        return agencies;
    }

    public void setAgencies(List<String> agencies) {
        this.agencies.clear();
        // A null or empty argument just clears the list.
        if (agencies != null && !agencies.isEmpty()) {
            this.agencies.addAll(agencies);
        }
    }

    public DeliverKnobstickRequest withAgencies(List<String> agencies) {
        setAgencies(agencies);
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DeliverKnobstickRequest{");
        sb.append("knobstickId='").append(knobstickId).append('\'');
        sb.append(", agencies=").append(agencies);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Renders the list passed in, not the agencies field, and returns null for a null or empty
     * list. The stream is not stored; to send it as the body, it must be passed to
     * setPayloadContent and buildHeaders called again so the signature covers it.
     */
    public InputStream getAgenciesStream(List<String> agencies) {
        if (agencies != null && !agencies.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            builder.append("<Agencies>");
            for (Iterator<String> iterator = agencies.iterator(); iterator.hasNext();) {
                // The ampersand is replaced first so entities added later are not escaped twice;
                // e.g. "<" becomes "&lt;", not "&amp;lt;".
                String agency = iterator.next();
                // escape XML markup so agency codes cannot alter the document
                String escaped = agency == null ? null
                        : agency.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                // For example, the codes A1 and B&C produce
                // <Agencies><Agency>A1</Agency><Agency>B&amp;C</Agency></Agencies> after the XML
                // declaration.
                builder.append("<Agency>").append(escaped).append("</Agency>");
            }
            builder.append("</Agencies>");
            // Encoders.utf8encode supplies the bytes, matching the UTF-8 encoding declared in the
            // prolog.
            return new ByteArrayInputStream(Encoders.utf8encode(builder.toString()));
        }
        return null;
    }

    /**
     * The same parameter set as the other knobstick actions apart from the Action name. The
     * agencies travel in the body, not here.
     */
    @Override
    public HashMap<String, String> buildParameters() {
        String noce = UniqueKeys.generateNonce();
        parameters = new HashMap<>();
        parameters.put("Action", "DeliverKnobstick");
        parameters.put("Nonce", noce);
        parameters.put("ServiceName", "KnobstickService");
        parameters.put("Version", getVersion());
        return parameters;
    }
}
