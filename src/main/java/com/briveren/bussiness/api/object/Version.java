/*
 * Describes one release entry: version string, update time, note, author and two flags. The
 * constructors take the time as text and parse it with a day-first pattern. JSON reads
 * "update_date" as ISO 8601 and writes it in JavaScript date form.
 */
package com.briveren.bussiness.api.object;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;
import com.briveren.esb.service.horae.util.Dates;

import java.util.Date;

public class Version {
    public static final String VERSION_3_0 = "3.0";

    String id;
    String version;
    @JsonProperty("update_date")
    @JsonDeserialize(using = Iso8601DateDeserializer.class)
    @JsonSerialize(using = JavascriptDateSerializer.class)
    Date updateDate;
    String note;
    String author;
    /**
     * Defaults are migration false and isUpgraded true; the five-argument constructor leaves
     * isUpgraded at true.
     */
    boolean migration = false;
    boolean isUpgraded = true;

    /**
     * Leaves every field at its declared default.
     */
    Version () {
    }

    Version(String version, String updateDate, String note, String author, boolean migration) throws Exception {
        this.version = version;
        // The text must match "dd/MM/yyyy HH:mm:ss", with the day first; parse failures surface
        // through the declared Exception.
        this.updateDate = Dates.parse(updateDate, "dd/MM/yyyy HH:mm:ss");
        this.note = note;
        this.author = author;
        this.migration = migration;
    }

    Version(String version, String updateDate, String note, String author, boolean migration, boolean isUpgraded) throws Exception {
        this.version = version;
        this.updateDate = Dates.parse(updateDate, "dd/MM/yyyy HH:mm:ss");
        this.note = note;
        this.author = author;
        this.migration = migration;
        this.isUpgraded = isUpgraded;
    }

    @Override
    public String toString() {
        // Leaves out id, migration and isUpgraded.
        return "Version{" +
                "version='" + version + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", note='" + note + '\'' +
                ", author='" + author + '\'' +
                '}';
    }
}
