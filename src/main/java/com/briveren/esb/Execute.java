/*
 * Runs SynchronizeUnitEdoc.synchronizeAll in an endless loop driven by system properties:
 * ESB.SYSTEM.CODE is passed to each run, SLEEP sets the pause in minutes, and MAIL=ON also starts
 * an AdminNotifyThread. Log4j is configured from log4j.properties in the working directory before
 * anything is logged.
 */
package com.briveren.esb;

import com.briveren.esb.edoc.SynchronizeUnitEdoc;

import java.io.File;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Execute extends Thread {
    static Logger logger = Logger.getLogger(Execute.class);
    public static void main( String[] args ) {
        String log4jConfigFile = System.getProperty("user.dir")
                + File.separator + "log4j.properties";
        PropertyConfigurator.configure(log4jConfigFile);
        logger.debug("this is a debug log message");
        logger.info("this is a information log message  ");
        logger.warn("this is a warning log message");
        // SLEEP defaults to 1 minute; a non-numeric value throws NumberFormatException before the
        // loop starts.
        int sleep = 1;
        if (System.getProperty("SLEEP")!=null)
            sleep = Integer.parseInt(System.getProperty("SLEEP"));
        if(System.getProperty("MAIL") != null && "ON".equals(System.getProperty("MAIL"))){
            AdminNotifyThread canhbaomail = new AdminNotifyThread();
            canhbaomail.start();
        }


        logger.info("------ Start --------");
        while(true) {
            try {
                SynchronizeUnitEdoc.synchronizeAll(System.getProperty("ESB.SYSTEM.CODE"));

                // SLEEP=0 means one synchronization run, then the process exits.
                if (sleep == 0) {
                    logger.info("...SLEEP " + sleep);
                    logger.info("______________ END ______________");
                    System.exit(0);
                }
                logger.info("...SLEEP " + sleep);
                // Minutes to milliseconds: SLEEP=5 gives 5*60*1000 = 300000 ms; the int product
                // overflows above 35791 minutes.
                Thread.sleep(sleep*60*1000);
            } catch (Exception ex){
                // After any failure the loop waits one minute and retries; with SLEEP=0 a failing
                // run never reaches the exit.
                try{
                    logger.error("Error Execute "+ ex.getMessage());
                    ex.printStackTrace();
                    System.out.println(ex.toString());
                    Thread.sleep(1000*60);
                } catch (Exception ex1){
                    ex1.printStackTrace();
                }

            }

        }
    }
}
