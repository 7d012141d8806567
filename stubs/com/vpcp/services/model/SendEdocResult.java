/*
 * Stand-in for the client library of the central exchange, com.vpcp.services (not public): answer
 * of KnobstickServiceImp.sendEdoc; docID is empty when the exchange did not take the document.
 */
package com.vpcp.services.model;

public class SendEdocResult {

    private final String status;
    private final String errorDesc;
    private final String docID;

    public SendEdocResult(String status, String errorDesc, String docID) {
        this.status = status;
        this.errorDesc = errorDesc;
        this.docID = docID;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getDocID() {
        return docID;
    }

    @Override
    public String toString() {
        return "SendEdocResult{status=" + status + ", errorDesc=" + errorDesc + ", docID=" + docID + "}";
    }
}
