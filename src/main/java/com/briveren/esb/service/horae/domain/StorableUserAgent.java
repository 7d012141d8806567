/*
 * Holds the user agent, platform and device strings of a client, gives them value equality so two
 * requests can be compared, and formats them for display.
 */
package com.briveren.esb.service.horae.domain;

import com.google.common.base.Objects;
import com.google.common.base.Strings;

public class StorableUserAgent {
	public String userAgent;

	public String platform;

	public String device;
	
	  public StorableUserAgent(String userAgent, String platform, String device) {
		    this.userAgent = userAgent;
		    this.platform = platform;
		    this.device = device;
		  }
	
	/**
	 * A device of "Other", null or empty is left out: agent A on platform P gives "A on P", while
	 * with device D it gives "A on D(P)".
	 */
	public String toString(){
		if (("Other".equals(device)) || (Strings.isNullOrEmpty(device)))
		      return "" + this.userAgent + " on " + this.platform;
		    else {
		      return "" + this.userAgent + " on " + this.device + "(" + this.platform + ")";
		    }
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof StorableUserAgent)) {
			return false;
		}
		StorableUserAgent that = (StorableUserAgent) o;
		return Objects.equal(userAgent, that.userAgent) && Objects.equal(platform, that.platform)
				&& Objects.equal(device, that.device);
	}

	/**
	 * Hashes the same three fields that equals compares, so equal agents hash alike; changing a
	 * public field changes the hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(userAgent, platform, device);
	}
}
