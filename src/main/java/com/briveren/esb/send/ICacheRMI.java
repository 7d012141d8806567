/*
 * RMI contract to list sessions as one string and kick one with a message.
 */
package com.briveren.esb.send;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ICacheRMI extends Remote {
   String getSessionList() throws RemoteException;
   void kick(String sessionID, String message) throws RemoteException;
}
