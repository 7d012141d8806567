/*
 * Copies reference data from an Oracle database into Redis in one run: agencies, then centers,
 * undeleted units, accounts and HMAC records, and finally two slot types. One JDBC Statement runs
 * each query in turn, and each row is copied field by field into a model object that is handed to
 * a matching Redis service. Agency, account and slot type saves share one Jedis connection taken
 * from the pool, while the center, unit and HMAC services are called without it. Because main
 * declares throws Exception and catches nothing, the first failure stops the run and skips every
 * later table.
 */
package com.miverex.redis.agency;

import com.briveren.esb.dao.DBConfig;
import com.briveren.esb.model.Center;
import com.briveren.esb.model.Unit;
import com.briveren.esb.redis.pool.RedisPoolConnection;
import com.briveren.esb.service.unit.CenterIntRedisService;
import com.briveren.esb.service.unit.HmacRedistService;
import com.briveren.esb.service.unit.UnitRedisService;
import com.miverex.redis.account.Account;
import com.miverex.redis.account.AccountRedisService;
import com.miverex.redis.slottype.SlotTypeRedisService;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redis.clients.jedis.Jedis;

import security.StorableHmacSecurity;

public class SyncRedis {
	private static final Log log = LogFactory.getLog(SyncRedis.class);
	public static void main(String[] args) throws Exception {
		 // The Oracle driver class is loaded and DBConfig.loadProperties is called before
		 // getConnection, which reads the DBConfig url, user and password.
		 Class.forName("oracle.jdbc.driver.OracleDriver");
	     Connection connection = null;
	    DBConfig.loadProperties();
	    connection = DriverManager
	    .getConnection(DBConfig.db_url_service, DBConfig.db_user_service, DBConfig.db_pass_service);
	 
	    Statement stmt = connection.createStatement();
	    ResultSet rs = stmt.executeQuery("select * from vnpt_esb_agencies "); 
	    AgencyClassMediator agencyService=new AgencyClassMediator();
	    // This single Jedis connection is reused for every agency and account save and for the
	    // slot types, and is returned only at the end.
	    Jedis jedis = RedisPoolConnection.getRedisPool().getResource();
	    while (rs.next()) {
	    	Agency agency= new Agency();
	    	
	    	agency.setId(rs.getString("id"));
	    	agency.setPid(rs.getString("pid"));
	    	agency.setAccountId(rs.getString("account_id"));
	    	// A null name is left unset; otherwise every '&' becomes the word 'và', the same
	    	// rewrite UpdateAgent applies.
	    	if(rs.getString("name")!=null){
	    		agency.setName(rs.getString("name").replaceAll("&", "và"));	
	    	}	    	
	    	agency.setMail(rs.getString("mail"));
	    	agency.setCommunicateViaMail(rs.getString("comm_via_mail"));
	    	agency.setShowInReport(rs.getString("show_in_report"));
	    	agency.setShowInStatistic(rs.getString("show_in_statistic"));
	    	agency.setCode(rs.getString("code"));
	    	agency.setOldCode(rs.getString("old_code"));
	    	// Version is always saved as an empty string, whatever the table holds.
	    	agency.setVersion("");
	    	agencyService.handleSave(jedis, agency);
	    	// Reads the agency back in its full form and prints each entry, so every save is
	    	// echoed to standard output.
	    	Map<String, Object> map1=agencyService.handleGetFull(jedis, rs.getString("id"));
			for (String keys : map1.keySet()) {
				System.out.println(keys+"; "+map1.get(keys));
			}
	    	
	    }
	    // Center
	    rs = stmt.executeQuery("SELECT id,name,code,comm_via_mail,mail,host,key,secret,encrypt_key,registered,type,account_id FROM vnpt_esb_centers ");
	    CenterIntRedisService centerService=new CenterIntRedisService();
	    while (rs.next()) {
	    	Center center= new Center();
	    	center.setId(rs.getString("id"));
	    	center.setCode(rs.getString("code"));
	    	center.setAccountId(rs.getString("account_id"));
	    	center.setCommunicateViaMail(rs.getString("comm_via_mail"));
	    	center.setEncryptKey(rs.getString("encrypt_key"));
	    	center.setHost(rs.getString("host"));
	    	center.setKey(rs.getString("key"));
	    	center.setSecret(rs.getString("secret"));
	    	center.setMail(rs.getString("mail"));
	    	center.setName(rs.getString("name"));
	    	center.setRegistered(rs.getString("registered"));
	    	center.setType(rs.getString("type"));
	    	centerService.handleSave(center);
	    }
	    
	     // Rows whose deleted column is anything but the exact string 'false' are skipped.
	     rs = stmt.executeQuery("select * from vnpt_esb_units where deleted='false'");
	     UnitRedisService unitService=new UnitRedisService();
	    while (rs.next()) {
	    	Unit unit= new Unit();
	    	unit.setId(rs.getString("id"));
	    	unit.setPid(rs.getString("pid"));
	    	unit.setCode(rs.getString("code"));
	    	unit.setCenterCode(rs.getString("center_code"));
	    	unit.setDeleted(rs.getString("deleted"));
	    	unit.setName(rs.getString("name"));
	    	unit.setMail(rs.getString("mail"));
	    	unit.setVersion(rs.getString("version"));
	    	unit.setModifyDate(rs.getString("modify_date"));
	    	// Because a unit already present is never overwritten, changes to a unit row after its
	    	// first sync do not reach Redis through this run.
	    	String check=unitService.handleGet(unit.getId());
	    	System.out.println(unit.toString());
	    	System.out.println("Ret: "+check);
	    	// only units not yet stored in Redis are saved
	    	if(check==null||check.length()==0){
	    		unitService.handleSave(unit);
	    	}
	    	
	    }
	    rs.close();
	    // to_char turns both timestamps into text in the 'yyyy/MM/dd HH24:mi:ss' pattern, so the
	    // account receives them as strings.
	    rs = stmt.executeQuery("SELECT id,display_name,username, mail,active,locked, to_char(create_at,'yyyy/MM/dd HH24:mi:ss') create_at,to_char(modified_at,'yyyy/MM/dd HH24:mi:ss') modified_at , canonical_id, password, timezone, auth_mode, target_service_id,role FROM vnpt_esb_accounts");
	    AccountRedisService acc = new AccountRedisService();
	    while (rs.next()) {
	    	Account account = new Account();
	    	account.setId(rs.getString("id"));
	    	account.setActive(rs.getString("active"));
	    	account.setCanonicalId(rs.getString("canonical_id"));
	    	account.setCreateAt(rs.getString("create_at"));
	    	account.setDisplayName(rs.getString("display_name"));
	    	account.setLocked(rs.getString("locked"));
	    	account.setMail(rs.getString("mail"));
	    	account.setPassword(rs.getString("password"));
	    	// The role column is stored through setTypes.
	    	account.setTypes(rs.getString("role"));
	    	account.setTargetServiceId(rs.getString("target_service_id"));
	    	account.setUsername(rs.getString("username"));
	    	acc.handleSave(jedis, account);
	    }
	    
	    rs = stmt.executeQuery("SELECT id,account_id,active,to_char(create_at,'yyyy/MM/dd HH24:mi:ss') create_at,algorithm,description,secret_key FROM vnpt_esb_hmacs");
	    HmacRedistService hmac = new HmacRedistService();
	    while (rs.next()) {
	    	StorableHmacSecurity hmacSecurity = new StorableHmacSecurity();
	    	hmacSecurity.setId(rs.getString("id"));
	    	hmacSecurity.setAccountId(rs.getString("account_id"));
	    	// Boolean.valueOf yields true only for 'true' in any letter case; null or any other
	    	// text, such as 'Y' or '1', becomes false.
	    	hmacSecurity.setActive(Boolean.valueOf(rs.getString("active")));
	    	hmacSecurity.setAlgorithm(rs.getString("algorithm"));
	    	hmacSecurity.setDescription(rs.getString("description"));
	    	hmacSecurity.setSecretKey(rs.getString("secret_key"));
	    	// createAt gets the time of this run, not a value from the row.
	    	hmacSecurity.setCreateAt(new Date());
	    	 hmac.handleSave(hmacSecurity);
	    }
	    rs.close();
	    // Registers the two slot type names 'edoc' and 'status' on the shared connection after all
	    // tables are copied.
	    SlotTypeRedisService slot= new SlotTypeRedisService();
	    slot.handleSave(jedis, "edoc");
	    slot.handleSave(jedis, "status");
	    // The connection goes back before the pool is destroyed, and the JDBC objects are closed
	    // last.
	    jedis.close();
	    RedisPoolConnection.getRedisPool().destroy();
	    rs.close();
	    stmt.close();
	    connection.close();
	}

}
