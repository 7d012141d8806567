/*
 * Fetches agency and unit lists from a remote service through AgencyServiceImp and reports them to
 * standard output and the log. Both public methods create the shared static service from
 * ./resources/collaboration.properties on first use, and later calls reuse it. synchronizeAll
 * requests the unit list with an empty JSON request and walks the units outside this system's own
 * center, which it reads from the ESB.SYSTEM.CODE system property. For each such unit it picks a
 * type code of "0" or "4" and prints the units that get "0". synchronizeUnitQd20 requests the list
 * for a given level and prints up to ten entries.
 */
package com.briveren.esb.edoc;

import com.vpcp.services.AgencyServiceImp;
import com.vpcp.services.FileConfig;
import com.vpcp.services.VnptProperties;
import com.vpcp.services.model.GetAgenciesResult;
import com.vpcp.services.model.GetSynchronizeUnit;
import com.vpcp.services.model.UnitSynchronize;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SynchronizeUnitEdoc {
    private static final Log log = LogFactory.getLog(SynchronizeUnitEdoc.class);
    /**
     * This is null until the first call of either method builds it; later calls skip the
     * configuration step.
     */
    public static AgencyServiceImp agencyService = null;

    public static void main(String[] args) {
        try {
            System.out.println("OK");
            // main sets the property first because the loop compares each unit's center code
            // against it. If the property were unset, getProperty would return null, equals would
            // return false for every unit, and every unit would pass the filter.
            System.setProperty("ESB.SYSTEM.CODE", "02.48.W00");
            synchronizeAll("10.00.W00");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void synchronizeAll(String centerCode) throws Exception {
        if (agencyService == null) {
            FileConfig.setFileConfig("./resources/collaboration.properties");
            VnptProperties vnptProperties =new VnptProperties(FileConfig.getCollaborationPF());
            agencyService = new AgencyServiceImp(vnptProperties);
        }

        System.out.println("agency Service OK");
        // "{}" sends a request with no filter fields.
        String json = "{}";
        try {
            log.info("___before getSynchronizeUnit");
            GetSynchronizeUnit getAgenciesResult = agencyService.getSynchronizeUnit(json);

            // A null result is only logged, and nothing is processed.
            if (getAgenciesResult != null) {
                log.info("___end getSynchronizeUnit " + getAgenciesResult.getStatus() + "   ;  " + getAgenciesResult.getErrorDesc());
                System.out.println("___end getSynchronizeUnit " + getAgenciesResult.getStatus() + "   ;  " + getAgenciesResult.getErrorDesc());
                List<UnitSynchronize> agencyList = new ArrayList<>();
                if (getAgenciesResult.getUnitSynchronize() == null) {
                    log.error("Khong list danh sach don vi khong thay doi");
                } else {
                    agencyList.addAll(getAgenciesResult.getUnitSynchronize());
                    log.info("____ json to agencyList size:" + agencyList.size());
                    // c counts the units that pass the own-center check.
                    int c = 0;
                    for (UnitSynchronize agency : agencyList) {
                        // Each unit has its own try block, so a unit whose fields make a call
                        // throw, such as a null code, is logged and the loop moves on to the next
                        // unit.
                        try {
                            // skip units that belong to this system's own center
                            if (!agency.getCenterCode().equals(System.getProperty("ESB.SYSTEM.CODE"))) {
                                c++;
                                String loaiLienThong = "4";
                                // "0" is chosen for three fixed codes, or when the unit belongs to
                                // centerCode and has an old code that is non-empty and not the
                                // literal string "null". For example, a unit in center "10.00.W00"
                                // with an empty old code keeps "4".
                                if (agency.getCode().equals("D641") || agency.getCode().equals("009.99.99.G10") || agency.getCode().equals("G10.99.99.006") || (agency.getCenterCode().equals(centerCode) && !agency.getOldCode().isEmpty() && !agency.getOldCode().equals("null"))) {
                                    loaiLienThong = "0";
                                    System.out.println("--sssSSSSSSSSSSSSSSSSSSSS-->" + agency.getCode() + "   " + agency.getName() + "  " + agency.getCenterCode() + "    oldCodeQD102:" + agency.getOldCode());
                                }
                            }
                        } catch (Exception e2) {
                            log.error(e2.getMessage());
                        }
                    }
                    System.out.println("____ json to agencyList size:" + agencyList.size());
                }
            } else {
                log.error("___ get list form vpcp null ");
            }
        } catch (Exception e) {
        	// Failures from the service call are printed and logged but not rethrown, so only
        	// errors while building the service reach the caller.
        	e.printStackTrace();
            log.error(e.getMessage());
        }
    }

    public static void synchronizeUnitQd20(String level) throws Exception {
        if (agencyService == null) {
            FileConfig.setFileConfig("./resources/collaboration.properties");
            VnptProperties vnptProperties = new VnptProperties(FileConfig.getCollaborationPF());
            agencyService = new AgencyServiceImp(vnptProperties);
        }
        System.out.println("agencyService OK");
        // The level is spliced into the JSON text; for example, level "1" gives {"level":"1"}.
        String json = "{\"level\":\""+level+"\"}";
        String pstart ="---";
        // This method has no try block, so exceptions from the service call propagate to the
        // caller.
        GetAgenciesResult getAgenciesResultQD20 = agencyService.getAgenciesListQD20(json);
        if ( getAgenciesResultQD20 !=null){
        	System.out.println(pstart+"status:"+ getAgenciesResultQD20.getStatus());
        	System.out.println(pstart+"Desc:"+ getAgenciesResultQD20.getErrorDesc());
        	// A non-null result is expected to carry a non-null agency list; a null list throws
        	// NullPointerException here.
        	System.out.println(pstart+"Size:"+ getAgenciesResultQD20.getAgencies().size());
        	
			// Prints the first 10 agencies only. A shorter list is printed in full.
			for (int i = 0; i < Math.min(10, getAgenciesResultQD20.getAgencies().size()); i++) {
				// Each printed line shows the entry's id, code, name and code102.
				System.out.println("_____"+ getAgenciesResultQD20.getAgencies().get(i).getId()+"  __ "+
						getAgenciesResultQD20.getAgencies().get(i).getCode()+"___ "+
						getAgenciesResultQD20.getAgencies().get(i).getName()+"___ "
						+ getAgenciesResultQD20.getAgencies().get(i).getCode102());

			}
        }

    }

}
