/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.header;

/**
 * A signed reference; same form as the 2013 one.
 */
public class SignReference extends com.briveren.edxml.header.SignReference {
}
