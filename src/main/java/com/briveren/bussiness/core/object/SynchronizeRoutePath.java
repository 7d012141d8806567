/*
 * Describes one route-path synchronization run by id, time, status and per-center entries.
 */
package com.briveren.bussiness.core.object;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.briveren.esb.service.horae.domain.serializer.Iso8601DateDeserializer;
import com.briveren.esb.service.horae.domain.serializer.JavascriptDateSerializer;

import java.util.Date;
import java.util.List;

/**
 * Carries no Jackson class annotations, so unknown keys and null fields follow the mapper's own
 * settings.
 */
public class SynchronizeRoutePath {
    String id;
    @JsonDeserialize(using = Iso8601DateDeserializer.class)
    @JsonSerialize(using = JavascriptDateSerializer.class)
    Date timestamp;
    String status;
    List<CenterRoutePathSyn> centers;

}
