/*
 * Calls GetDMNGSPService.getQlvanbandieuhanh4 once, as a standalone entry point.
 */
package com.briveren.esb;

import ngsp.dm.GetDMNGSPService;

public class DMTest {
    public static void main(String[] args) {
        GetDMNGSPService.getQlvanbandieuhanh4();
    }
}
