/*
 * String constants naming the route path fields version, next_hop and center_code.
 */
package com.briveren.esb.model;

public class RoutePathField {
	
	public final static String VERSION = "version";
	
	public final static String NEXT_HOP = "next_hop";
	
	public final static String CENTER_CODE = "center_code";

}
