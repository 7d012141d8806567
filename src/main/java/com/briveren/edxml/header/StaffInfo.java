/*
 * Holds a staff member's department and name, their ids, email and mobile, each written as a
 * capitalised element when set.
 */
package com.briveren.edxml.header;

import com.briveren.edxml.util.EdBean;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A staff member who handled the document; toString is stored as is.
 */
@Getter
@Setter
@ToString
public class StaffInfo extends EdBean {
  private String department;
  private String staff;
  private String departmentId;
  private String staffId;
  private String email;
  private String mobile;

  /**
   * EdBean.parse makes this protected no-argument constructor accessible through reflection to
   * create instances.
   */
  protected StaffInfo() {
  }

  /**
   * Sets all six fields in the order given; any of them may be null, and EdBean then leaves that
   * element out.
   */
  public StaffInfo(String department, String staff, String departmentId, String staffId, String email, String mobile) {
    this.department = department;
    this.staff = staff;
    this.departmentId = departmentId;
    this.staffId = staffId;
    this.email = email;
    this.mobile = mobile;
  }
}
