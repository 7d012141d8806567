/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.body;

/**
 * One manifest entry; same form as the 2013 one.
 */
public class Reference extends com.briveren.edxml.body.Reference {
}
