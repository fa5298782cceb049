/*
 * Holds proxy settings (server, bypass list, port and optional credentials), with setUserId
 * keeping the credential flag in step with the user id.
 */
package com.ibm.documents.connector.config;

public class ProxyEntry {
	
	private String _server;
	private String _byPassServer;
	private String _userId;
	private String _passWord;
	private int _port;
	//if the user id is empty, _isCredential is false
	private boolean _isCredential;
	
	public String getByPassServer() {
		return _byPassServer;
	}
	public void setByPassServer(String byPassServer) {
		this._byPassServer = byPassServer;
	}
	public String getPassword() {
		return _passWord;
	}
	public void setPassword(String password) {
		this._passWord = password;
	}
	public String getServer() {
		return _server;
	}
	public void setServer(String server) {
		this._server = server;
	}
	public String getUserId() {
		return _userId;
	}
	public void setUserId(String userId) {
		// A null or empty id is stored as null and turns credentials off; for example
		// setUserId("") makes getUserId() return null and isCredentialEnabled() false. The
		// password is left as it was.
		if ((userId != null) && (userId.length() != 0))
		{
			_isCredential = true;
			this._userId = userId;
		}
		else{
			_isCredential = false;
			this._userId = null;
		
		}
	}
	public int getPort() {
		return _port;
	}
	public void setPort(int port) {
		this._port = port;
	}
	public boolean isCredentialEnabled()
	{
		return this._isCredential;
	}
}
