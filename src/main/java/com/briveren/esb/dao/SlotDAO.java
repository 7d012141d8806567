/*
 * Loads every row of VNPT_ESB_SLOT, ordered by ID, into Slot objects, using a connection obtained
 * from OraConnection.
 */
package com.briveren.esb.dao;

import com.briveren.esb.model.Slot;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.briveren.haroe.db.OraConnection;

public class SlotDAO {
	
	
	/**
	 * Returns the rows as a list. The list is empty if the query fails after the connection is
	 * obtained. If getConnection itself throws, list is never assigned and null is returned. Any
	 * Exception is caught and printed, not only SQLException.
	 */
	public List<Slot> find() {
		
	    ResultSet rsObj = null;
	    PreparedStatement pstmtObj = null;
	    Connection con = null;
	    List<Slot> list = null;
	    try
	    {
	      con = OraConnection.getConnection();
	      list = new ArrayList<>();
	      
	      String sql = "SELECT * FROM VNPT_ESB_SLOT ORDER BY ID";
	      pstmtObj = con.prepareStatement(sql);
	      rsObj = pstmtObj.executeQuery();
	      while (rsObj.next())
	      {
	        Slot u = new Slot(rsObj.getString("id"), rsObj.getString("slot_id"), rsObj.getString("description"), rsObj.getString("create_at"));
	 
	        System.out.println("Username: " + rsObj.getString("id"));
	        
	        list.add(u);
	      }
	      rsObj.close();
	      System.out.println("\n=====Releasing Connection Object To Pool=====\n");
	    }
	    catch (Exception sqlException)
	    {
	      sqlException.printStackTrace();
	    }
	    finally
	    {
	      // On both the success and the error path, this block closes the result set, the
	      // statement and the connection, each only if it was opened.
	      try
	      {
	        if (rsObj != null) {
	          rsObj.close();
	        }
	        if (pstmtObj != null) {
	          pstmtObj.close();
	        }
	        if (con != null) {
	          con.close();
	        }
	      }
	      catch (Exception sqlException)
	      {
	        sqlException.printStackTrace();
	      }
	    }
		return list;
	}
	
	/**
	 * Runs find once; the rows are only printed from inside find.
	 */
	public static void main(String[] args) {
		SlotDAO slotDAO = new SlotDAO();
		slotDAO.find();
	}
}
