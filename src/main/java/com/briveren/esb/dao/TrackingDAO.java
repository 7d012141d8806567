package com.briveren.esb.dao;

/**
 * Log category shared by the tracking DAOs (SyntrnkRouteCenterDAO, SyntrkRteCntValueDAO).
 */
public class TrackingDAO {
}
