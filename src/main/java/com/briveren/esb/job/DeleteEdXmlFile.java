/*
 * Declares an empty class in the job package with no fields or methods.
 */
package com.briveren.esb.job;

public class DeleteEdXmlFile {

}
