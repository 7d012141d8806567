/*
 * Holds only a logger and a main method that builds one SyntrkRteCntValue and discards it; no
 * database access is defined.
 */
package com.briveren.esb.dao;

import com.briveren.esb.model.SyntrkRteCntValue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SyntrkRteCntValueDAO
{
  private static final Log log = LogFactory.getLog(TrackingDAO.class);

  public static void main(String[] args) {
	SyntrkRteCntValueDAO trackingDAO = new SyntrkRteCntValueDAO();
	SyntrkRteCntValue tracking = new SyntrkRteCntValue("0","1","\u01b0ewew", 1);
  }
}
