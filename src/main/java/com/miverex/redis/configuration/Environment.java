/*
 * Holds three display strings with no checks or defaults; any of them stays null until it is set.
 */
package com.miverex.redis.configuration;

/**
 * Title, copyright and owner shown by the application.
 */
public class Environment {
	private String appTitle;
	private String copyright;
	private String owner;

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Override
	public String toString() {
		// Prints all three fields, null included.
		return "Environment [appTitle=" + appTitle + ", copyright=" + copyright + ", owner=" + owner + "]";
	}

}
