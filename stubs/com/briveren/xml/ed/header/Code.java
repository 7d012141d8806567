/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.ed.header;

/**
 * Number and notation of a document's code; same form as the 2013 one.
 */
public class Code extends com.briveren.edxml.header.Code {
}
