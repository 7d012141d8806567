package com.miverex.knobstick;

import com.briveren.api.model.GetKnobstickResult;
import com.briveren.api.model.ReceiveKnobstickResult;
import com.briveren.api.request.GetKnobstickRequest;
import com.briveren.api.request.ReceiveKnobstickRequest;
import com.briveren.api.request.UpdateKnobstickStatusRequest;
import com.briveren.api.service.knobstick.KnobstickServiceClient;
import com.briveren.bussiness.core.object.Knobstick;
import com.briveren.esb.model.Knobstick.KnobstickStatus;
import com.briveren.esb.service.horae.util.Encoders;
import com.briveren.esb.service.knobstick.PackingExchangeEdService;
import com.briveren.esb.service.unit.RegExAgencyService;
import com.inet.api.AuthServiceException;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Downloads, for this center, the knobsticks that a parallel center holds for it: the event
 * listener (DOWNLOAD_KNOBSTICKS) hands each center and slot type pair to handleCheckReceiveKnobsticks,
 * then each knobstick found to handleUpdateStatusDownload, handleDeliveryKnobstick and
 * handleCompleteDownloadKnobstick. The center is reached with the client SDK at its host, with its
 * key and secret.
 */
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
   * Asks the center (its host, key and secret) for the knobsticks of the type waiting for this
   * center: one dto per knobstick, status initial. An empty list when there are none or the center
   * cannot be asked.
   */
  public List<DownloadKnobstickDto> handleCheckReceiveKnobsticks(DownloadKnobstickDto knobstickDto) {
    try {
      if (LOG.isInfoEnabled()) {
        LOG.info("check receive knobsticks by: {center:" + knobstickDto.getCenter() + ", type: " + knobstickDto.getType()+ "}");
      }
      ReceiveKnobstickResult result = new KnobstickServiceClient().receiveKnobsticksByCenter(
          RegExAgencyService.signedFor(knobstickDto.getCenter(), new ReceiveKnobstickRequest(knobstickDto.getType())));
      if (result == null) {
        return Collections.emptyList();
      }
      List<DownloadKnobstickDto> knobstickDtos = new ArrayList<DownloadKnobstickDto>();
      for (com.briveren.bussiness.core.object.knobstick.Knobstick received : result.getKnobsticks()) {
        Knobstick knobstick = new Knobstick();
        knobstick.setId(received.getId());
        knobstick.setLength(received.getLength());
        knobstick.setContentSha256(received.getContentSha256());
        knobstick.setCreateAt(received.getCreateAt());
        knobstick.setType(received.getType());
        DownloadKnobstickDto dto = new DownloadKnobstickDto(knobstickDto.getCenter(), knobstickDto.getType());
        dto.setKnobstick(knobstick);
        dto.setStatus(KnobstickStatus.initial);
        knobstickDtos.add(dto);
      }
      return knobstickDtos;
    } catch (Exception ex) {
      LOG.error("An error occur while get knobstick from center  : ${knobstickDto.center} with mesage :  {}", ex);
      return Collections.emptyList();
    }
  }

  /**
   * Marks the knobstick processing at the center. Returns null when that is done; returns the
   * given dto when the digest is blank or any step throws.
   */
  public DownloadKnobstickDto handleUpdateStatusDownload(DownloadKnobstickDto knobstickDto) {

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
      updateStatus(knobstickDto, KnobstickStatus.processing);
      return null;
    } catch (Exception ex) {
      LOG.error("An error occur while update processing : ${knobstickDto} with mesage :  {}", ex);
      return knobstickDto;
    }

  }

  /**
   * Runs the same digest check as handleUpdateStatusDownload, then marks the knobstick at the
   * center done, or fail when its delivery failed. A failure shows only in the error log.
   */
  public void handleCompleteDownloadKnobstick(DownloadKnobstickDto knobstickDto) {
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
      updateStatus(knobstickDto, knobstickDto.getStatus() == KnobstickStatus.fail ? KnobstickStatus.fail : KnobstickStatus.done);
    } catch (Exception ex) {
      LOG.error("An error occur while update processing : ${knobstickDto} with mesage :  {}", ex);

    }
  }

  /**
   * Downloads the knobstick's content from the center into this center's receive folder
   * (&lt;Dir.DataFile&gt;/receive/&lt;date&gt;/&lt;type&gt;/&lt;id&gt;.edxml). The dto's status becomes fail when
   * the center gives no content.
   */
  public void handleDeliveryKnobstick(DownloadKnobstickDto knobstickDto) {
    try {
      GetKnobstickResult result = new KnobstickServiceClient().getKnobstick(RegExAgencyService.signedFor(
          knobstickDto.getCenter(), new GetKnobstickRequest(knobstickDto.getKnobstick().getId())));
      String reply = "";
      if (result != null) {
        InputStream in = result.getInputStream();
        try {
          reply = IOUtils.toString(in, "UTF-8");
        } finally {
          IOUtils.closeQuietly(in);
        }
      }
      String data = StringUtils.substringBetween(reply, "<data>", "</data>");
      if (data == null) {
        throw new AuthServiceException("The center gave no content").withErrorCode("NoSuchKnobstick")
            .withServiceName("DownloadKnobsticksService");
      }
      File file = new File(PackingExchangeEdService.getFilePath(knobstickDto.getType(), null),
          knobstickDto.getKnobstick().getId() + ".edxml");
      FileUtils.writeByteArrayToFile(file, Encoders.base64DecodeText(data));
      LOG.info("Downloaded knobstick " + knobstickDto.getKnobstick().getId() + " to " + file);
    } catch (Exception ex) {
      LOG.error("An error occur while delivery : " + knobstickDto, ex);
      knobstickDto.setStatus(KnobstickStatus.fail);
    }
  }

  private void updateStatus(DownloadKnobstickDto knobstickDto, KnobstickStatus status) {
    new KnobstickServiceClient().updateKnobstickStatus(RegExAgencyService.signedFor(knobstickDto.getCenter(),
        new UpdateKnobstickStatusRequest(knobstickDto.getKnobstick().getId(),
            UpdateKnobstickStatusRequest.KnobstickStatus.valueOf(status.name()))));
    knobstickDto.setStatus(status);
  }

}
