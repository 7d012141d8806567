/*
 * Rewrites in Redis only the agencies whose names contain '&', storing each with '&' replaced by
 * 'và'. main reads the matching rows over JDBC into Agency objects, and the private handleSave
 * writes each one's lookup hashes, parent set and attribute hash directly with Jedis on one shared
 * connection. All connections are closed after the loop.
 */
package com.miverex.redis.agency;

import com.briveren.esb.dao.DBConfig;
import com.briveren.esb.redis.pool.RedisPoolConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import redis.clients.jedis.Jedis;

public class UpdateAgent {

	public static void main(String[] args) throws Exception {
		Class.forName("oracle.jdbc.driver.OracleDriver");
	     Connection connection = null;
	    DBConfig.loadProperties();
	    connection = DriverManager
	    .getConnection(DBConfig.db_url_service, DBConfig.db_user_service, DBConfig.db_pass_service);
	    Statement stmt = connection.createStatement();
	    // The LIKE filter only returns names containing '&', so they are never null, which is why
	    // the name below is used without a null check.
	    ResultSet rs = stmt.executeQuery("select * from vnpt_esb_agencies where name like '%&%'");
	    Jedis jedis = RedisPoolConnection.getRedisPool().getResource();
	    
	    while (rs.next()) {
	    	Agency agency= new Agency();
	    	agency.setId(rs.getString("id"));
	    	agency.setPid(rs.getString("pid"));
	    	agency.setAccountId(rs.getString("account_id"));
	    	agency.setName(rs.getString("name").replaceAll("&", "và"));
	    	System.out.println(rs.getString("name").replaceAll("&", "và"));
	    	agency.setMail(rs.getString("mail"));
	    	agency.setCommunicateViaMail(rs.getString("comm_via_mail"));
	    	agency.setShowInReport(rs.getString("show_in_report"));
	    	agency.setShowInStatistic(rs.getString("show_in_statistic"));
	    	agency.setCode(rs.getString("code"));
	    	agency.setOldCode(rs.getString("old_code"));
	    	agency.setVersion("");
	    	handleSave(jedis, agency);
	    }
	    
	    jedis.close();
	    RedisPoolConnection.getRedisPool().destroy();
	    rs.close();
	    stmt.close();
	    connection.close();
	}
	/**
	 * Writes one agency to four Redis keys and returns a new empty map; any exception is rethrown
	 * as a RuntimeException carrying the agency id, which ends main.
	 */
	private static Map<String, Object> handleSave(Jedis jedis,Agency agency) {
		 Map<String, Object> result = new HashMap<>();
			try {
				Map<String, String> amap = new HashMap<>();
		        // Agency ids and account ids share one hash in both directions: agency 12 with
		        // account 7 gives {12:7, 7:12}, while agency 12 without an account gives only
		        // {12:0}.
		        amap.put(agency.getId(), StringUtils.isEmpty(agency.getAccountId()) ? "0" : agency.getAccountId());
		        if (StringUtils.isNotEmpty(agency.getAccountId())) {
		            amap.put(agency.getAccountId(), agency.getId());
		        }
		        Map<String, String> cmap = new HashMap<>();
		        cmap.put(agency.getCode(), agency.getId());
		        // An old code is added only when present and different: code A2 and old code A1
		        // for agency 12 yield {A2:12, A1:12, 12:A2}, so lookups by either code reach the
		        // same id.
		        if (StringUtils.isNotEmpty(agency.getOldCode()) && !agency.getCode().equals(agency.getOldCode())) {
		            cmap.put(agency.getOldCode(), agency.getId());
		        }
		        cmap.put(agency.getId(), agency.getCode());
		        jedis.hmset("mercury:agency:amap", amap);
		        jedis.hmset("mercury:agency:cmap", cmap);
		        // Adds the agency to its parent's child set; an empty pid files it under
		        // mercury:as:0:c with the other top-level agencies.
		        jedis.sadd("mercury:as:" + (StringUtils.isEmpty(agency.getPid()) ? "0" : agency.getPid()) + ":c", agency.getId());
		        Map<String, String> agencyMap = new HashMap<>();
		        agencyMap.put("id", agency.getId());
		        agencyMap.put("pid", StringUtils.isEmpty(agency.getPid()) ? "0" : agency.getPid());
		        agencyMap.put("aid", StringUtils.isEmpty(agency.getAccountId()) ? "0" : agency.getAccountId());
		        agencyMap.put("name", agency.getName());
		        agencyMap.put("mail", StringUtils.isEmpty(agency.getMail()) ? "" : agency.getMail());
		        agencyMap.put("comm_via_mail", StringUtils.isEmpty(agency.getCommunicateViaMail()) ? "" : agency.getCommunicateViaMail());
		        agencyMap.put("show_in_report", StringUtils.isEmpty(agency.getShowInReport()) ? "" : agency.getShowInReport());
		        agencyMap.put("show_in_statistic", StringUtils.isEmpty(agency.getShowInStatistic()) ? "" : agency.getShowInStatistic());
		        agencyMap.put("code", agency.getCode());
		        agencyMap.put("ocode", StringUtils.isEmpty(agency.getOldCode()) ? "" : agency.getOldCode());
		        agencyMap.put("online", "false");
		        agencyMap.put("address", "0.0.0.0");
		        agencyMap.put("version", agency.getVersion());
		        jedis.hmset("mercury:as:" + agency.getId() + ":a", agencyMap);
				
			} catch (Exception e) {
				throw new RuntimeException("Failed to save agency " + agency.getId() + " to Redis", e);
				
			}
			  return result;
	
		
	}
	
	

}
