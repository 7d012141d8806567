/*
 * Stand-in for the maker's EDXML 3.0.201608 library (com.briveren.xml), which is not public.
 */
package com.briveren.xml.base.attachment;

/**
 * A file-backed attachment, packed as the 2013 one.
 */
public class Attachment extends com.briveren.edxml.attachment.Attachment {
}
