/*
 * Plain holder pairing an agency code with its name.
 */
package com.briveren.esb.deliver;

// Knobstick Agency
class KnobstickAgency {
  String code;
  String name;
  
}
