package com.miverex.knobstick;

import com.inet.api.AuthServiceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DownloadKnobsticksService {
  private static final Log LOG = LogFactory.getLog(DownloadKnobsticksService.class);

  /**
   * Returns a new mutable list that callers may add to; it is always empty when returned.
   */
  List<DownloadKnobstickDto> initializeDownloadKnobsticks() {
    if (LOG.isInfoEnabled()) {
      LOG.info("Begin initialize download knobsticks ....");
    }
    if (LOG.isInfoEnabled()) {
      LOG.info("List center download knobsticks .... ${centers.collect { ct -> ct.toString()}}");
    }
    if (LOG.isInfoEnabled()) {
      LOG.info("List slot types download knobsticks .... ${slotTypes.collect {sl -> sl.toString()}}");
    }
    List<DownloadKnobstickDto> knobstickDtos = new ArrayList<DownloadKnobstickDto>();

    if (LOG.isInfoEnabled()) {
      LOG.info("List knobstickDtos download knobsticks .... ${knobstickDtos.collect {sl -> sl.toString()}}");
    }

    return knobstickDtos;
  }

  /**
   * Returns an empty immutable list on both paths, so callers must not add to it; a null
   * knobstickDto is caught and also yields that list.
   */
  List<DownloadKnobstickDto> handleCheckReceiveKnobsticks(DownloadKnobstickDto knobstickDto) {
    try {
      if (LOG.isInfoEnabled()) {
        LOG.info("check receive knobsticks by: {center:" + knobstickDto.getCenter() + ", type: " + knobstickDto.getType()+ "}");
      }
      return Collections.emptyList();
    } catch (Exception ex) {
      LOG.error("An error occur while get knobstick from center  : ${knobstickDto.center} with mesage :  {}", ex);
      return Collections.emptyList();
    }
  }

  /**
   * Returns null when the knobstick has a non-blank content SHA-256; returns the given dto when
   * the digest is blank or any step throws.
   */
  DownloadKnobstickDto handleUpdateStatusDownload(DownloadKnobstickDto knobstickDto) {

    try {
      if (LOG.isInfoEnabled()) {
        LOG.info("Update processing: {knobstickDto: '${knobstickDto}'");
      }
      // A null knobstick throws here, and the catch below turns that into returning the dto.
      String contentSha256 = knobstickDto.getKnobstick().getContentSha256();
      if (StringUtils.isBlank(contentSha256)) {
          throw new AuthServiceException("Missing the ContentSha256 value")
              .withErrorCode("InvalidDigest")
              .withServiceName("DownloadKnobsticksService");
      }

      return null;
    } catch (Exception ex) {
      LOG.error("An error occur while update processing : ${knobstickDto} with mesage :  {}", ex);
      return knobstickDto;
    }

  }

  /**
   * Runs the same digest check as handleUpdateStatusDownload but returns nothing, so a failure
   * shows only in the error log.
   */
  void handleCompleteDownloadKnobstick(DownloadKnobstickDto knobstickDto) {
    try {
      if (LOG.isInfoEnabled()) {
        LOG.info("Update processing: {knobstickDto: '${knobstickDto}'");
      }
      String contentSha256 = knobstickDto.getKnobstick().getContentSha256();
      if (StringUtils.isBlank(contentSha256)) {
          throw new AuthServiceException("Missing the ContentSha256 value")
              .withErrorCode("InvalidDigest")
              .withServiceName("DownloadKnobsticksService");
      }
    } catch (Exception ex) {
      LOG.error("An error occur while update processing : ${knobstickDto} with mesage :  {}", ex);

    }
  }

  void handleDeliveryKnobstick(DownloadKnobstickDto knobstickDto) {
  }

}
