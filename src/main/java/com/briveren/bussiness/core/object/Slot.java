/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.briveren.bussiness.core.object;

public class Slot {
}
