package com.ralnoro.svcs.backup.dao;

/**
 * ContentServerUserNameAndPassword is a simple class that
 * holds user id and password of content server
 */
public class ContentServerUserNameAndPassword
{
	/**
	 * Both fields stay null until their setters are called.
	 */
	private String serverUserid;
	private String serverPassword;
	
	public String getServerUserid() {
		return serverUserid;
	}
	public void setServerUserid(String serverUserid) {
		this.serverUserid = serverUserid;
	}
	public String getServerPassword() {
		return serverPassword;
	}
	public void setServerPassword(String serverPassword) {
		this.serverPassword = serverPassword;
	}
}
