/*
 * Holds the message from the service's reply to an unsubscribe request, set by
 * ConvertUtil.parserUnsubscribeAgencyResult; it stays null until set.
 */
package com.briveren.api.model;

public class UnsubscribeAgencyResult {

    private String message;

    public UnsubscribeAgencyResult() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UnsubscribeAgencyResult{");
        sb.append("message='").append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
