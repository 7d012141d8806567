package com.briveren.esb.key;

/**
 * Cấu trúc dữ liệu khóa nguồn file.
 */
public interface UniqueKey extends Comparable<UniqueKey> {

  /**
   * @return mảng các bytes của khóa duy nhất.
   */
  byte[] bytes();

  /**
   * @return kích thước của mảng bytes.
   */
  int size();
}
