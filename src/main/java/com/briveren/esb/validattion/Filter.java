/*
 * Loads the spam filter list from DBUtils into a static field shared by all Filter instances,
 * once, on the first filter call made while flag is true.
 */
package com.briveren.esb.validattion;

import com.briveren.bussiness.core.object.SpamFilter;
import com.briveren.esb.db.DBUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Filter {

	private static final Log log = LogFactory.getLog(DBUtils.class);
	
	/**
	 * Setting flag to false before the first filter call keeps the list from being loaded.
	 */
	public static boolean flag = true;
	
	public static List<SpamFilter> filterList = null;
	
	public Filter() { }
	
	/**
	 * Returns a new object on each call; the shared state lives in the static fields.
	 */
	public static Filter getInstance() {
		return new Filter();
	}
	
	public void filter(String knobstickId, String from, String code, String toes, Date promulgationDate) {
		if (flag) {
			if (filterList == null) { 
				init();
			}			
		}
	}
	
	private void init() {
		DBUtils util = new DBUtils();
		filterList = util.getSpamFilter();
		
		log.info("init Spam Filter sucessfull.");
	}
	
	
}
