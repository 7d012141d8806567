/*
 * Stand-in for the client library of the central exchange, com.vpcp.services (not public).
 * sendEdoc hands a document file to the exchange, kept in <exchange.dir>/edocs: the sender must be a
 * unit of the registry (AgencyServiceImp), a document whose content was already sent is refused as a
 * duplicate, and an accepted one is stored as <docID>.edxml with <sha256>.json recording it.
 */
package com.vpcp.services;

import com.vpcp.services.model.SendEdocResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONException;
import org.json.JSONObject;

public class KnobstickServiceImp {

    private final VnptProperties properties;

    public KnobstickServiceImp(VnptProperties properties) {
        this.properties = properties;
    }

    public SendEdocResult sendEdoc(String jsonHeader, String filePath) {
        try {
            JSONObject header = new JSONObject(jsonHeader);
            String from = header.optString("from");
            if (!AgencyServiceImp.readUnits(properties.getUnitsDir()).containsKey(from)) {
                return new SendEdocResult("FAIL", "Agency " + from + " is not registered", "");
            }
            File file = new File(filePath);
            if (!file.isFile()) {
                return new SendEdocResult("FAIL", "File " + filePath + " not found", "");
            }
            byte[] content = Files.readAllBytes(file.toPath());
            String sha256 = Hex.encodeHexString(MessageDigest.getInstance("SHA-256").digest(content));
            File dir = properties.getEdocsDir();
            File record = new File(dir, sha256 + ".json");
            if (record.exists()) {
                JSONObject sent = new JSONObject(new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8));
                return new SendEdocResult("FAIL", "Knobstick is duplicated for  sign_number of document " + sent.getString("docID"), "");
            }
            String docID = UUID.randomUUID().toString();
            dir.mkdirs();
            Files.write(new File(dir, docID + ".edxml").toPath(), content);
            JSONObject sent = new JSONObject();
            sent.put("docID", docID);
            sent.put("from", from);
            sent.put("servicetype", header.optString("servicetype"));
            sent.put("messagetype", header.optString("messagetype"));
            sent.put("fileName", file.getName());
            Files.write(record.toPath(), sent.toString().getBytes(StandardCharsets.UTF_8));
            return new SendEdocResult("OK", "", docID);
        } catch (JSONException | IOException | NoSuchAlgorithmException e) {
            return new SendEdocResult("FAIL", e.getMessage(), "");
        }
    }
}
