/*
 * Package-private pair of an agency code and name, used as plain fields.
 */
package com.briveren.esb.service.knobstick;

class KnobstickAgency {
	String code;
	String name;
}
