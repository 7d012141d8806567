/*
 * Holds one operation-name string constant, kept apart from the endpoint addresses.
 */
package org.briveren.haroe.soap.util;

public class VnptEsbOpConstant {
	//------------------------------------------- operation:
	public static final String SEL_ALL_VNPT_ESB_RULES_OP="select_all_VNPT_ESB_RULES_operation";
}
