/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.miverex.knobstick.model;

public class EdocDonVi {

}
