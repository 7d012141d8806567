/*
 * Carries one download job between the steps of DownloadKnobsticksService.
 * handleCheckReceiveKnobsticks builds one per knobstick with the two-argument constructor and then
 * sets the knobstick and an initial status. Later steps read the center, type and knobstick, and
 * rewrite the status as the job moves on.
 */
package com.miverex.knobstick;

import com.briveren.bussiness.core.object.Knobstick;
import com.briveren.esb.model.Center;

public class DownloadKnobstickDto {
  private Knobstick knobstick;

  private Center center;

  /**
   * The service steps write this as initial, processing, fail or done.
   * handleCompleteDownloadKnobstick reports fail to the center only when this already holds fail
   * (as set by a failed delivery); any other value is reported as done.
   */
  private com.briveren.esb.model.Knobstick.KnobstickStatus status;

  private String type;

  public DownloadKnobstickDto() {
  }

  public DownloadKnobstickDto(Center center, String type) {
    this.center = center;
    this.type = type;
  }

  public Knobstick getKnobstick() {
    return knobstick;
  }

  public void setKnobstick(Knobstick knobstick) {
    this.knobstick = knobstick;
  }

  public Center getCenter() {
    return center;
  }

  public void setCenter(Center center) {
    this.center = center;
  }

  public com.briveren.esb.model.Knobstick.KnobstickStatus getStatus() {
    return status;
  }

  public void setStatus(com.briveren.esb.model.Knobstick.KnobstickStatus status) {
    this.status = status;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public String toString() {
    return "DownloadKnobstickDto [knobstick=" + knobstick + ", center=" + center + ", status=" + status + ", type="
        + type + "]";
  }

}
