/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.header;

/**
 * A staff member who handled the document; same form as the 2013 one.
 */
public class StaffInfo extends com.briveren.edxml.header.StaffInfo {
  protected StaffInfo() {
  }

  public StaffInfo(String department, String staff, String departmentId, String staffId, String email, String mobile) {
    super(department, staff, departmentId, staffId, email, mobile);
  }
}
