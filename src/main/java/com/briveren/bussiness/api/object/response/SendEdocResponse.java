/*
 * Adds a "DocId" value to the status and error fields inherited from ResponseMetadataXroad, so one
 * JSON object carries both the outcome and the document id.
 */
package com.briveren.bussiness.api.object.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class SendEdocResponse extends ResponseMetadataXroad {

    @JsonProperty("DocId")
    String docId;

    public SendEdocResponse() {
    }

    public String getDocId() {
        return docId;
    }

    public void setDataId(String docId) {
        this.docId = docId;
    }
}
