/*
 * Synapse mediator that runs one housekeeping task, chosen by the redis.type.method property. The
 * tasks erase units marked deleted, pass knobsticks in the processing state to the event bus
 * listener, run the download listener, and expire agencies through AgencyRedistService. Each task
 * borrows Redis or database connections from their pools and returns them in a finally block. The
 * knobstick and eraser tasks catch and log their own errors. Dates move between Java and the
 * database as dd/MM/yyyy HH:mm:ss text.
 */
package com.briveren.esb.service.unit;

import org.briveren.haroe.db.ConnectionPool;
import com.briveren.esb.db.DBUtils;
import com.briveren.esb.model.Knobstick;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.miverex.redis.listeners.EventBusListenerService;
import com.miverex.redis.listeners.EventModel;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.synapse.MessageContext;
import org.apache.synapse.mediators.AbstractMediator;

import redis.clients.jedis.Jedis;

public class SchedulerConfig extends AbstractMediator {
  private static final Log log = LogFactory.getLog(SchedulerConfig.class);
  private int defaultDuration = 100;
  /**
   * Passed to the knobstick status query together with the current time.
   */
  private static int  maxProcessingTime = 60;
  /**
   * Day-first pattern, the one the database queries use.
   */
  public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  /**
   * Retention in days for units marked deleted; a value of 1 keeps them for one day.
   */
  private final int keepInterval = 1;
  
  
  /**
   * Delegates to the static AgencyRedistService.handleCollectExpireAgencies. There is no catch
   * here, so its exceptions reach mediate.
   */
  public void collectExpireAgenciesTask() {
	   new AgencyRedistService();
    AgencyRedistService.handleCollectExpireAgencies();
  }
  
  /**
   * One EventModel is reused for every knobstick. Each pass overwrites its id and sets its
   * processing date from completeAt. Failures are logged at info level with the message only.
   */
  public void CollectProcessingReceiveKnobsticksTask() {
	  EventBusListenerService eventBusListenerSv = new EventBusListenerService();
	  EventModel evenModel = new EventModel();
	  Jedis jedis = null;
	  Connection conn = null;

	    try {
	    	jedis = RedisPoolConnection.getRedisPool().getResource();
	    	conn = ConnectionPool.getInstance().getConnection();
	    	Date date = new Date();
	    	// Selects knobsticks in the processing state, passing the current time as dd/MM/yyyy
	    	// HH:mm:ss text together with maxProcessingTime.
	    	List<Knobstick> ls = DBUtils.getKnobstickStatus(Knobstick.KnobstickStatus.processing.name(),
	    			convertDateToString(date), maxProcessingTime, conn);
	    	for(int i=0;i<ls.size();i++) {
				Knobstick ks = ls.get(i);
				// Each knobstick has its own try, so one failure is logged and the loop goes on
				// with the next.
				try {
					evenModel.setId(ks.getId());
					// A null completeAt makes DateFormat.parse throw NullPointerException, which
					// convertStringToDate does not catch, so this inner catch logs it.
					evenModel.setProcessingDate(convertStringToDate(ks.getCompleteAt()));
					eventBusListenerSv.processingReceiveKnobstickListener(jedis, evenModel);
				} catch (Exception e) {
					log.info("------------------error: "+ e.getMessage());
				}
			}
	    	
	    } catch (Exception e) {
	    	log.info("------------------error: "+ e.getMessage());
	    } finally {
	    	// Returns the database and Redis connections on every path.
	    	ConnectionPool.closeConnection(conn);
	    	RedisPoolConnection.closeRedis(jedis);
	    }
  }
  
  public void CollectInitialSendKnobsticksTask() {
	  EventBusListenerService eventBusListenerSv = new EventBusListenerService();
	  EventModel evenModel = new EventModel();
	  Jedis jedis = null;
	  Connection conn = null;

	    try {
	    	jedis = RedisPoolConnection.getRedisPool().getResource();
	    	conn = ConnectionPool.getInstance().getConnection();
	    	Date date = new Date();
	    	
	    } catch (Exception e) {
	    	log.info("------------------error: "+ e.getMessage());
	    } finally {
	    	ConnectionPool.closeConnection(conn);
	    	RedisPoolConnection.closeRedis(jedis);
	    }
  }
  
  public void CollectDownloadKnobsticksTask() {
	  EventBusListenerService eventBusListenerSv = new EventBusListenerService();
	  Jedis jedis = null;

	    try {
	    	EventModel event = new EventModel();
		    jedis = RedisPoolConnection.getRedisPool().getResource();
		    // The listener receives an empty EventModel and the borrowed Redis connection.
		    eventBusListenerSv.downloadKnobsticksListener(jedis, event);
	    	
	    } catch (Exception e) {
	    	log.info("------------------error: "+ e.getMessage());
	    } finally {
	    	RedisPoolConnection.closeRedis(jedis);
	    }
  }
  
  public void CollectFailureReceiveKnobsticksTask() {
	  EventBusListenerService eventBusListenerSv = new EventBusListenerService();
	  Jedis jedis = null;
	    try {
	    	EventModel event  = new EventModel();
		    jedis = RedisPoolConnection.getRedisPool().getResource();
	    	
	    } catch (Exception e) {
	    	log.info("------------------error: "+ e.getMessage());
	    } finally {
	    	RedisPoolConnection.closeRedis(jedis);
	    }
  }
  
  /**
   * Erases the units marked deleted whose last change is older than keepInterval days. Errors are
   * printed and swallowed, so the shown body never throws the declared SQLException.
   */
  public void CollectEraserUnitsTask() throws SQLException {
	  // The 24L makes the product a long. For 1 day it is 86,400,000 ms, and with int arithmetic
	  // any keepInterval above 24 would overflow.
	  String collectDate = convertDateToString(new Date(System.currentTimeMillis() - keepInterval * 24L * 60 * 60 * 1000));
      Connection conn = null;
      try {
         conn = ConnectionPool.getInstance().getConnection();
         // The cutoff goes to the erase query as dd/MM/yyyy HH:mm:ss text.
         DBUtils.eraserMarkDeleted(collectDate,conn);
           
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
           ConnectionPool.closeConnection(conn);
      }
  }
  
  public void CollectExpireKnobstickContentTask() {
	  
  }
  
  @Override
  public boolean mediate(MessageContext messageContext) {
    String typeMethod = (String) messageContext.getProperty("redis.type.method");
    String xml = (String) messageContext.getProperty("ori.xml");
    String key = (String) messageContext.getProperty("redis.input.key");
    String value = (String) messageContext.getProperty("redis.input.value");
    HashMap<String, String> hMap = new HashMap<String, String>();
    String output = "";
    // Each task name is tested on its own and case-insensitively. Since the names differ, at most
    // one task runs per message.
    if (typeMethod.equalsIgnoreCase("COLLECT_ERASER_UNITS_TASK") ) {
        try {
          CollectEraserUnitsTask();
        } catch (SQLException e) {
          log.info("COLLECT_ERASER_UNITS_TASK: "+e.getMessage());
        }
        // Logged whether or not the erase worked, because CollectEraserUnitsTask catches its
        // errors itself.
        log.info("1.SAVE ClientAccess successful===================================");
      }
      
    if (typeMethod.equalsIgnoreCase("COLLECT_DOWNLOAD_KNOBSTICKS_TASK") ) {
        CollectDownloadKnobsticksTask();
        log.info("COLLECT_DOWNLOAD_KNOBSTICKS_TASK successful===================================");
      }
    
    if (typeMethod.equalsIgnoreCase("COLLECT_INITIAL_SEND_KNOBSTICKS_TASK") ) {
        CollectInitialSendKnobsticksTask();
        log.info("COLLECT_DOWNLOAD_KNOBSTICKS_TASK successful===================================");
      }
    
    if (typeMethod.equalsIgnoreCase("COLLECT_PROCESSING_RECEIVE_KNOBSTICKS_TASK") ) {
        CollectProcessingReceiveKnobsticksTask();
        log.info("COLLECT_PROCESSING_RECEIVE_KNOBSTICKS_TASK successful===================================");
      }
    
    if (typeMethod.equalsIgnoreCase("COLLECT_EXPIRE_AGENCIES_TASK") ) {
        collectExpireAgenciesTask();
        log.info("COLLECT_EXPIRE_AGENCIES_TASK successful===================================");
    }
    // The result property is always set to "", so callers learn nothing of a task's outcome from
    // it.
    messageContext.setProperty("redis.get.result", output);
    return true;
  }
  
  /**
   * Parses the day-first text the database gives. An unparseable string returns null, and that
   * null is then stored as the processing date.
   */
  private Date convertStringToDate(String str) {
	  // A new SimpleDateFormat is made on each call, because the class keeps parse state and is
	  // not thread-safe.
	  DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	  try {
		  Date startDate = df.parse(str);
		  return startDate;
		  } catch (ParseException e) {
			e.printStackTrace();
			return null;
	  }
  }
  /**
   * Formats as dd/MM/yyyy HH:mm:ss with a fresh formatter. A null date makes format throw, which
   * is logged, and null is returned.
   */
  public String convertDateToString(Date indate)
  {
     String dateString = null;
     SimpleDateFormat sdfr = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
     try{
           dateString = sdfr.format( indate );
     }catch (Exception ex ){
    	 log.info(ex);
     }
     return dateString;
  }
}
