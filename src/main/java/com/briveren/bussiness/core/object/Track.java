/*
 * Flat record of one document's movement between a source and a target organization, with status
 * and staff details.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Track {
    String id;

    String path;

    String srcOrganId;

    String srcOrganName;

    String srcDocCode;

    String srcPromulgationDate;

    String targetOrganId;

    String targetOrganName;

    String targetDocCode;

    String targetPromulgationDate;

    String statusCode;

    String description;

    String department;

    String staff;

    /**
     * Built from the source fields, not the path field: "O1", "D7", "P" give "O1,D7,P", and a null
     * field shows as null.
     */
    String getPath() {
        return srcOrganId + "," + srcDocCode + "," + srcPromulgationDate;
    }
}
