package com.briveren.esb.deliver;

/**
 * Content status.
 */
enum KnobstickStatus {
  /**
   * Constant names are lowercase, and name() and valueOf() use exactly these strings.
   */
  initial, // "Nháp"
  processing, // "Đang xử lý"
  fail, //"Lỗi"
  done // "Hoàn thành"
}
