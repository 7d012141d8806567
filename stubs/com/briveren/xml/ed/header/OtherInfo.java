/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.ed.header;

/**
 * Optional details of a document; same form as the 2013 one.
 */
public class OtherInfo extends com.briveren.edxml.header.OtherInfo {
}
