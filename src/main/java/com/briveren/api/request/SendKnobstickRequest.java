/*
 * Builds a POST request that uploads a knobstick into a slot, placing the slot in the resource
 * path /knobstick-service/<slot>/send-knobstick.xml and the key among the parameters for Action
 * SendKnobstick on KnobstickService. The content stream and contentSha256 are held on the object
 * but are not written into the parameter map here. withFile is the only mutator that rebuilds
 * parameters and headers. The other setters and with-methods change fields only, and nothing here
 * rebuilds the resource path after construction.
 */
package com.briveren.api.request;

import com.briveren.api.service.Constants;
import com.briveren.api.utils.UniqueKeys;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class SendKnobstickRequest extends ApiServiceRequest {
    private String slot;
    private String contentSha256;
    private String key;
    private InputStream content;

    /**
     * The resource path is fixed from slot here, so a later setSlot or withSlot does not change
     * it.
     */
    public SendKnobstickRequest(String slot, String contentSha256, String key) {
        this.slot = slot;
        this.contentSha256 = contentSha256;
        this.key = key;
        buildParameters();
        this.setHttpMethod(Constants.HTTP_METHOD_POST);
        this.setResourcePath("/knobstick-service/" + slot + "/send-knobstick.xml");
        buildHeaders();
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public SendKnobstickRequest withSlot(String slot) {
        setSlot(slot);
        return this;
    }

    public String getContentSha256() {
        return contentSha256;
    }

    public void setContentSha256(String contentSha256) {
        this.contentSha256 = contentSha256;
    }

    public SendKnobstickRequest withContentSha256(String contentSha256) {
        setContentSha256(contentSha256);
        return this;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public SendKnobstickRequest withKey(String key) {
        setKey(key);
        return this;
    }

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public SendKnobstickRequest withContent(InputStream content) {
        this.content = content;
        return this;
    }

    /**
     * Sets key to the file's name, opens a stream on the file, and rebuilds parameters and headers
     * so the new key is sent. A missing file throws FileNotFoundException, which is an
     * IOException. Nothing in this class closes the stream.
     */
    public SendKnobstickRequest withFile(File knobstickFile) throws IOException {
        setKey(knobstickFile.getName());
        setContent(new FileInputStream(knobstickFile));
        buildParameters();
        buildHeaders();
        return this;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SendKnobstickRequest{");
        sb.append("slot='").append(slot).append('\'');
        sb.append(", contentSha256='").append(contentSha256).append('\'');
        sb.append(", key='").append(key).append('\'');
        // Appends the stream's own toString, not its bytes.
        sb.append(", content=").append(content);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public HashMap<String, String> buildParameters() {
        parameters = new HashMap<String, String>();
        parameters.put("Action", Constants.SERVICE_ACTION_SENDKNOBSTICK);
        parameters.put("Nonce", UniqueKeys.generateNonce());
        parameters.put("ServiceName", Constants.SERVICE_NAME_KNOBSTICK);
        parameters.put("key", getKey());
        parameters.put("Version", this.getVersion());
        return parameters;
    }
}
