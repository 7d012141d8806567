/*
 * Empty public class: it declares no fields, constructors or methods.
 */
package org.briveren.haroe;

public class HaroeService {
}
