/*
 * Holds a version number paired with a next-hop string. The no-argument constructor leaves version
 * 0 and nextHop null.
 */
package com.briveren.esb.model;

public class GetVersionResult {
	int version;
	String nextHop;
	public GetVersionResult(int version, String nextHop) {
		super();
		this.version = version;
		this.nextHop = nextHop;
	}
	
	public GetVersionResult(){
		
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getNextHop() {
		return nextHop;
	}
	public void setNextHop(String nextHop) {
		this.nextHop = nextHop;
	}
	
}
